/*
 * Grows a view's layout height in proportion to interpolated time toward targetHeight, then sets
 * WRAP_CONTENT on the final frame so the view can resize freely afterward;
 * ViewUtils.expandVertical starts it.
 */
package app.axor.utils.view

import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation

class ExpandVerticalAnimation(private val view: View, private val targetHeight: Int) :
    Animation() {
    override fun willChangeBounds(): Boolean {
        return true
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        view.layoutParams.height = if (interpolatedTime == 1f) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            (targetHeight * interpolatedTime).toInt()
        }
        view.requestLayout()
    }
}
