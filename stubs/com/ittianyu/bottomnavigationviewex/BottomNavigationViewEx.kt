// Stand-in for the ittianyu "BottomNavigationViewEx" library. Written for this app: it holds only
// what the app and its layouts use. A material BottomNavigationView whose switches map onto
// material's own settings: shifting mode -> label visibility mode, item shifting -> item
// horizontal translation, text visibility -> labelled / unlabelled items.
@file:Suppress("UNUSED_PARAMETER")

package com.ittianyu.bottomnavigationviewex

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomnavigation.LabelVisibilityMode

class BottomNavigationViewEx : BottomNavigationView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /** Accepted for the app's call; material 1.2 has no public switch for its item transition. */
    fun enableAnimation(enable: Boolean): BottomNavigationViewEx = this

    /** false: every item keeps its label (no shifting); true: only the selected one shows it. */
    fun enableShiftingMode(enable: Boolean): BottomNavigationViewEx = apply {
        labelVisibilityMode = if (enable) LabelVisibilityMode.LABEL_VISIBILITY_SELECTED
        else LabelVisibilityMode.LABEL_VISIBILITY_LABELED
    }

    /** false: the selected item does not move sideways. */
    fun enableItemShiftingMode(enable: Boolean): BottomNavigationViewEx = apply {
        isItemHorizontalTranslationEnabled = enable
    }

    /** false: icons only (labels hidden, icons centred). */
    fun setTextVisibility(visible: Boolean): BottomNavigationViewEx = apply {
        labelVisibilityMode = if (visible) LabelVisibilityMode.LABEL_VISIBILITY_LABELED
        else LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED
    }
}
