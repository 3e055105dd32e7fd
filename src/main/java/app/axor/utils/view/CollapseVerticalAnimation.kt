/*
 * Shrinks a view's layout height linearly, e.g. 200px at time 0.25 gives 150px, then hides it with
 * GONE on the final frame; ViewUtils.collapseVertical creates and starts it.
 */
package app.axor.utils.view

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class CollapseVerticalAnimation(private val view: View, private val initialHeight: Int) :
    Animation() {
    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        if (interpolatedTime == 1f) {
            view.visibility = View.GONE
        } else {
            val params: ViewGroup.LayoutParams = view.layoutParams
            params.height = initialHeight - (initialHeight * interpolatedTime).toInt()
            view.requestLayout()
        }
    }
}
