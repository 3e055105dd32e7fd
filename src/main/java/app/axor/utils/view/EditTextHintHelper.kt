/*
 * Drives a floating-hint text field: it listens to an EditText's focus and text changes and
 * animates a hint label, a white backing view, an error label and the field's GradientDrawable
 * stroke to match. Focus gain runs expandHint and focus loss runs collapseHint, and both fan out
 * into the size, color and stroke animators near the bottom. The stroke animators share
 * strokeWidthPx and strokeColor as the currently drawn state, so each new animation starts from
 * wherever the previous one left off. All four views are optional, and most steps skip the view
 * they touch when it is null.
 */
package app.axor.utils.view

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.axor.R

/**
 * Handle animate and function of a basic edit text view
 */
class EditTextHintHelper(
    private val whiteBg: View?,
    private val hintTxt: TextView?,
    private val edt: EditText?,
    private val errorTxt: TextView?
) : TextWatcher {

    //in px
    private var strokeWidthPx: Float = 0F
    /**
     * Together with strokeWidthPx, holds the stroke last drawn on the field's background; both are
     * read as the start of the next stroke animation and rewritten on every frame.
     */
    private var strokeColor: Int = Color.BLACK

    /**
     * Hooks the listeners up at construction, so the helper reacts as soon as it exists;
     * handleCurrentState can then sync the visuals to text already present.
     */
    init {
        this.edt?.apply {
            onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(view: View?, hasFocus: Boolean) {
                    hintFocusChanged(hasFocus)
                    if (hasFocus && view is EditText) {
                        // Moves the caret to the end of any existing text whenever the field gains
                        // focus.
                        view.setSelection(view.text.length)
                    }
                }
            }
            // Registers this helper so onTextChanged can react to text that arrives while the
            // field is unfocused.
            addTextChangedListener(this@EditTextHintHelper)
            alpha = 0.99F
        }

    }

    fun getEdtText(): Editable? {
        return edt?.text
    }

    val edtText: Editable?
        @JvmName("edtText") get() = getEdtText()

    fun showError(string: String) {
        if (errorTxt != null && edt != null) {
            errorTxt.text = string
            // Scaling the label to full height reveals the message.
            errorTxt.animate().scaleY(1F).setDuration(200).start()
            startHintColorAnimation(R.color.red)

            if (strokeWidthPx <= 0) strokeWidthPx = ViewUtils.dpToPx(1F)

            // The width is passed back in dp because startEdtStrokeAnimation converts it to px
            // again; at density 2 a 4px stroke becomes 2dp and then 4px, so only the color
            // changes.
            startEdtStrokeAnimation(R.color.red, ViewUtils.pxToDp(strokeWidthPx))
        }
    }

    fun hideError() {
        if (errorTxt != null && edt != null) {
            errorTxt
                .animate()
                .scaleY(0F)
                .setDuration(200)
                .withEndAction {
                    // Clearing waits for the shrink to finish so the text does not disappear while
                    // still visible.
                    errorTxt?.text = ""
                }
                .start()
            startHintColorAnimation(R.color.border_gray_light)

            if (strokeWidthPx <= 0) strokeWidthPx = ViewUtils.dpToPx(1F)

            // Returns the stroke to the idle light gray while keeping its current width.
            startEdtStrokeAnimation(R.color.border_gray_light, ViewUtils.pxToDp(strokeWidthPx))
        }
    }

    fun handleCurrentState() {
        edt?.apply {
            // Posted so it runs after the view has been laid out, when measuredHeight holds the
            // field height used for the hint offset.
            post {
                if (this.isFocused) {
                    expandHint()
                } else {
                    // Unfocused sync without animation: empty text keeps the 16sp hint inside the
                    // field; otherwise it is shrunk to 12sp, hidden and lifted by half the field
                    // height, e.g. -24px for a 48px field.
                    hintTxt?.textSize = if (getEdtText().isNullOrEmpty()) 16F else 12F
                    hintTxt?.alpha = if (getEdtText().isNullOrEmpty()) 1F else 0F
                    hintTxt?.translationY = if (getEdtText().isNullOrEmpty()) {
                        0F
                    } else {
                        -(measuredHeight / 2).toFloat()
                    }

                    whiteBg?.scaleX = 0F
                    hintTxt?.setTextColor(
                        ContextCompat.getColor(hintTxt.context!!, R.color.border_gray_light)
                    )

                    // Resets the stroke to the idle 1dp light gray and draws it at once; the
                    // background must be a GradientDrawable or the cast throws.
                    strokeWidthPx = ViewUtils.dpToPx(1F)
                    strokeColor =
                        ContextCompat.getColor(this@apply.context!!, R.color.border_gray_light)

                    changeStroke(this@apply.background as GradientDrawable)
                }
            }

        }
    }

    fun handleShowHidePass() {
        if (edt == null) {
            return
        }

        // Toggles between masked password text and plain text; any other input type becomes the
        // password type.
        if (edt.inputType == (InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT)) {
            edt.inputType = InputType.TYPE_CLASS_TEXT
        } else {
            edt.inputType =
                InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
        }
        // Puts the caret back after the last character once the input type has been switched.
        edt.setSelection(edt.text.length)
    }

    private fun hintFocusChanged(isHasFocus: Boolean) {
        if (isHasFocus) {
            expandHint()
        } else {
            collapseHint()
        }
    }

    /**
     * Focused look: a 2dp darker stroke, a 12sp hint, and the backing scaling in over 100ms before
     * the hint rises by half the field height once that delay has passed.
     */
    private fun expandHint() {
        startEdtStrokeAnimation(R.color.border_gray, 2f)
        startHintColorAnimation(R.color.border_gray)
        startHintSizeAnimation(12f, 100)
        whiteBg?.animate()?.scaleX(1F)?.setStartDelay(0)?.setDuration(100)?.start()
        if (hintTxt != null && edt != null) {
            hintTxt
                .animate()
                .setDuration(300)
                .alpha(1f)
                .setStartDelay(100)
                .translationY(-(edt.measuredHeight / 2).toFloat())
                .start()
        }
    }

    /**
     * Unfocused look: a 1dp light stroke; with empty text the hint grows back to 16sp, stays
     * visible and drops to its resting place, while with text it keeps 12sp and fades out in its
     * raised spot.
     */
    private fun collapseHint() {
        startEdtStrokeAnimation(R.color.border_gray_light, 1f)
        startHintColorAnimation(R.color.border_gray_light)

        if (getEdtText().isNullOrEmpty()) {
            startHintSizeAnimation(16f, 100)
        }
        whiteBg?.animate()?.cancel()

        if (hintTxt != null && edt != null) {
            hintTxt
                .animate()
                .alpha(if (getEdtText().isNullOrEmpty()) 1f else 0f)
                .translationY(if (getEdtText().isNullOrEmpty()) {
                    0F
                } else {
                    -(edt.measuredHeight / 2).toFloat()
                })
                .setDuration(200)
                .start()
        }

        // The backing shrinks only after a 200ms delay, matching the hint's 200ms move, so it
        // stays behind the hint until the hint has settled.
        whiteBg?.animate()?.scaleX(0F)?.setStartDelay(200)?.setDuration(100)?.start()
    }

    /**
     * Start the animation for changing text size of this hint textview
     * @param endSize target text size in sp
     */
    private fun startHintSizeAnimation(endSize: Float, animationDuration: Long = 200) {
        val textView = hintTxt ?: return

        // The animator works in sp while textSize reports px, so it divides by scaledDensity, e.g.
        // 48px at 3.0 gives 16sp, then animates to endSize.
        val startSizeSp = textView.textSize / textView.context.resources.displayMetrics.scaledDensity

        val leftAnimator = ValueAnimator.ofFloat(startSizeSp, endSize).apply {
            duration = animationDuration
            addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Float
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, value)
            }
        }

        leftAnimator.start()
    }

    /**
     * Start the animation for changing text color of this hint textview
     * @param venColorRes resource id of target color
     */
    private fun startHintColorAnimation(
        venColorRes: Int,
        animationDuration: Long = 200
    ) {
        val textView = hintTxt ?: return

        val venColor = ContextCompat.getColor(textView.context!!, venColorRes)

        // Interpolates in ARGB space from the label's current default color, so a new call picks
        // up from whatever color the last one reached.
        val leftAnimator =
            ValueAnimator.ofObject(ArgbEvaluator(), textView.textColors.defaultColor, venColor)
                .apply {
                    duration = animationDuration
                    addUpdateListener { valueAnimator ->
                        textView.setTextColor(valueAnimator.animatedValue as Int)
                    }
                }
        leftAnimator.start()
    }

    /**
     * Start the animation for changing width stroke and color of this edit text
     * @param venColorRes resource id of target color
     * @param venStroke target width stroke of the edit text
     */
    private fun startEdtStrokeAnimation(
        venColorRes: Int,
        venStroke: Float,
        animationDuration: Long = 200
    ) {
        val edtText = edt ?: return

        if (strokeWidthPx <= 0) strokeWidthPx = ViewUtils.dpToPx(1F)

        if (strokeColor == 0) {
            strokeColor = ContextCompat.getColor(edtText.context, R.color.border_gray_light)
        }

        // The field's background must be a GradientDrawable; any other background makes this cast
        // throw.
        val drawable = edtText.background as GradientDrawable

        val venColor = ContextCompat.getColor(edtText.context, venColorRes)

        // Color and width run as two animators of equal length; each frame writes its own field
        // and redraws with both, so the stroke always combines the latest value of each.
        val leftAnimator =
            ValueAnimator.ofObject(ArgbEvaluator(), strokeColor, venColor).apply {
                duration = animationDuration
                addUpdateListener { valueAnimator ->
                    strokeColor = valueAnimator.animatedValue as Int
                    changeStroke(drawable)
                }
            }
        leftAnimator.start()


        // venStroke is in dp, e.g. 2dp at density 3 animates the width from its current value to
        // 6px.
        ValueAnimator.ofFloat(strokeWidthPx, ViewUtils.dpToPx(venStroke)).apply {
            duration = animationDuration
            addUpdateListener { valueAnimator ->
                strokeWidthPx = valueAnimator.animatedValue as Float
                changeStroke(drawable)
            }
            start()
        }
    }

    /**
     * Change the stroke and stroke color of a drawable
     * @param drawable Gradient drawable
     */
    private fun changeStroke(drawable: GradientDrawable) {
        // setStroke takes whole pixels, so the fractional width is truncated, e.g. 2.7px draws as
        // 2px.
        drawable.setStroke(strokeWidthPx.toInt(), strokeColor)
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (edt != null) {
            if (!edt.isFocused) {
                // Text that arrives while unfocused, such as text set in code, re-lays the hint
                // only when the backing is fully hidden (scaleX 0), the resting unfocused state;
                // empty text is ignored.
                if (!s.isNullOrEmpty() && whiteBg?.scaleX == 0f) {
                    collapseHint()
                }
            }
        }
    }
}
