// Stand-in for the romandanylyk "PageIndicatorView" library (com.rd.PageIndicatorView). Written for
// this app: it holds only what the app and its layouts use (count, setProgress). A View that draws
// `count` dots in a row; the selected dot is drawn in the theme's colorAccent (grey without one),
// fading in with the progress that setProgress reports.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

class PageIndicatorView : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val radius = dp(3f)
    private val spacing = dp(8f)
    private val unselectedColor = 0x66888888
    private val selectedColor = TypedValue().let { value ->
        if (context.theme.resolveAttribute(android.R.attr.colorAccent, value, true) &&
            value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT
        ) value.data else Color.DKGRAY
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var selection = 0
    private var selectionProgress = 1f

    /** Number of dots. */
    var count: Int = 0
        set(value) {
            field = value.coerceAtLeast(0)
            selection = selection.coerceIn(0, (field - 1).coerceAtLeast(0))
            requestLayout()
            invalidate()
        }

    /** Selects the dot at [selectingPosition]; [progress] (0..1) is how far the selection got there. */
    fun setProgress(selectingPosition: Int, progress: Float) {
        if (count == 0) return
        selection = selectingPosition.coerceIn(0, count - 1)
        selectionProgress = progress.coerceIn(0f, 1f)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dotsWidth = if (count == 0) 0f else count * 2 * radius + (count - 1) * spacing
        val width = Math.ceil(dotsWidth.toDouble()).toInt() + paddingLeft + paddingRight
        val height = Math.ceil((2 * radius).toDouble()).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count == 0) return
        val dotsWidth = count * 2 * radius + (count - 1) * spacing
        val innerWidth = width - paddingLeft - paddingRight
        val innerHeight = height - paddingTop - paddingBottom
        val startX = paddingLeft + (innerWidth - dotsWidth) / 2 + radius
        val cy = paddingTop + innerHeight / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) blend(unselectedColor, selectedColor, selectionProgress) else unselectedColor
            canvas.drawCircle(startX + i * (2 * radius + spacing), cy, radius, paint)
        }
    }

    private fun dp(value: Float) = value * resources.displayMetrics.density

    private fun blend(from: Int, to: Int, fraction: Float): Int {
        fun mix(a: Int, b: Int) = (a + (b - a) * fraction).toInt()
        return Color.argb(
            mix(Color.alpha(from), Color.alpha(to)), mix(Color.red(from), Color.red(to)),
            mix(Color.green(from), Color.green(to)), mix(Color.blue(from), Color.blue(to))
        )
    }
}
