// Stand-in for the stfalcon "imageviewer" library (StfalconImageViewer and its Builder). Written
// for this app: it holds only what the app uses. show() opens a full-screen Dialog with a pager of
// ImageViews that the caller's loader fills, the optional overlay view on top; close() dismisses it.
package com.stfalcon.imageviewer

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

class StfalconImageViewer<T> private constructor(private val builder: Builder<T>) {

    private var dialog: Dialog? = null

    class Builder<T>(
        internal val context: Context?,
        internal val images: List<T>,
        internal val imageLoader: (imageView: ImageView, image: T) -> Unit
    ) {
        internal var backgroundColor: Int = Color.BLACK
        internal var overlayView: View? = null

        fun withBackgroundColor(color: Int): Builder<T> = apply { backgroundColor = color }

        fun withOverlayView(view: View?): Builder<T> = apply { overlayView = view }

        /** Builds the viewer and shows it (without a context it is returned unshown). */
        fun show(): StfalconImageViewer<T> = StfalconImageViewer(this).also { it.open() }
    }

    fun close() {
        dialog?.dismiss()
        dialog = null
    }

    private fun open() {
        val context = builder.context ?: return
        val pager = ViewPager(context).apply {
            adapter = object : PagerAdapter() {
                override fun getCount() = builder.images.size
                override fun isViewFromObject(view: View, item: Any) = view === item
                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val imageView = ImageView(container.context).apply {
                        scaleType = ImageView.ScaleType.FIT_CENTER
                    }
                    container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                    builder.imageLoader(imageView, builder.images[position])
                    return imageView
                }
                override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                    container.removeView(item as View)
                }
            }
        }
        val root = FrameLayout(context).apply {
            setBackgroundColor(builder.backgroundColor)
            addView(pager, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            builder.overlayView?.let { overlay ->
                (overlay.parent as? ViewGroup)?.removeView(overlay)
                addView(overlay, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            }
        }
        dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).apply {
            setContentView(root)
            setOnDismissListener { if (dialog === this) dialog = null }
            show()
        }
    }
}
