/*
 * Shared view helpers: conversion between dp and px, a loading dialog factory, height-animated
 * show and hide, and rounded-corner image setup. The conversions use the system display density
 * rather than a particular context, and EditTextHintHelper relies on them for stroke widths, as
 * the corner helpers here do for radii. The expand and collapse helpers measure or read a height
 * first and hand it to ExpandVerticalAnimation or CollapseVerticalAnimation, which then change
 * layoutParams.height frame by frame. The dialog factory only configures a dialog, leaving showing
 * and dismissing to the caller.
 */
package app.axor.utils.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Build
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import app.axor.R

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView

object ViewUtils {
    /**
     * Generate a normal progress loading dialog
     */
    fun generateProgressDialog(context: Context, isCancelable: Boolean = true) =
        MaterialDialog(context)
            .customView(R.layout.loading_dialog)
            .cancelable(isCancelable)

    /**
     * Convert a dp number to px number
     *
     * @param dp a dp value (depends on different screen densities)
     * @return a px value (device pixels)
     */
    fun dpToPx(dp: Float): Float {
        // Multiplies by the system density, e.g. 1dp at density 2.75 gives 2.75px; the result is
        // not rounded.
        return (dp * Resources.getSystem().displayMetrics.density)
    }

    /**
     * Convert a px number to dp number
     *
     * @param px A px value (device pixels)
     * @return A dp value (depends on different screen densities)
     */
    fun pxToDp(px: Float): Float {
        // Inverse of dpToPx, e.g. 6px at density 3 gives 2dp.
        return (px / Resources.getSystem().displayMetrics.density)
    }

    fun expandVertical(view: View?, duration: Int) {
        if (view != null) {
            // Measures first, at the parent's width and with no height limit, to learn the height
            // the view will end at.
            view.measure(View.MeasureSpec.makeMeasureSpec((view.parent as View).width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            val targetHeight = view.measuredHeight

            // Starts at 1px and only then becomes visible, so the view appears collapsed and grows
            // from there.
            view.layoutParams.height = 1
            view.visibility = View.VISIBLE
            val a: Animation = ExpandVerticalAnimation(view, targetHeight)

            // A duration of 0 or more is used as given; a negative one gives 1dp per ms, e.g.
            // 300px at density 3 gives 100ms.
            a.duration = if (duration > -1) {
                duration.toLong()
            } else {
                (targetHeight / view.context.resources.displayMetrics.density).toInt().toLong()
            }

            view.startAnimation(a)
        }

    }

    fun collapseVertical(view: View?, duration: Int) {
        if(view != null) {
            // Starts from the last measured height, so the view should already have been laid out.
            val initialHeight = view.measuredHeight

            val a: Animation = CollapseVerticalAnimation(view, initialHeight)

            // Unlike expandVertical, 0 here also falls back to the 1dp-per-ms rate, e.g. 150px at
            // density 1.5 gives 100ms.
            if (duration > 0) {
                a.duration = duration.toLong()
            } else {// Collapse speed of 1dp/ms
                a.duration =
                    (initialHeight / view.context.resources.displayMetrics.density).toInt()
                        .toLong()
            }

            view.startAnimation(a)
        }
    }

    /**
     * Set a rounded corner for an imageview, with a backup image from drawable
     *
     * @param cornerRadiusDp corner radius in dp
     * @param imageView      view needs handle
     * @param drawableId     drawable resources will be set to view
     */
    fun setCornerRadius(cornerRadiusDp: Float, imageView: ImageView, drawableId: Int) {
        val context = imageView.context

        // Rasterizes the resource first, so vector drawables can be turned into a
        // RoundedBitmapDrawable.
        val bitmap = getBitmapFromVectorDrawable(context, drawableId)
        val drawable: RoundedBitmapDrawable =
            RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        // The radius is converted to px because RoundedBitmapDrawable measures it in pixels.
        drawable.cornerRadius = dpToPx(cornerRadiusDp)

        imageView.setImageDrawable(drawable)
    }

    /**
     * Set a rounded corner for an imageview
     *
     * @param cornerRadiusDp corner radius in dp
     * @param imageView      used handle
     * @param bm             bitmap image will set to the view
     */
    fun setCornerRadius(cornerRadiusDp: Float, imageView: ImageView, bm: Bitmap) {
        val context = imageView.context

        val drawable: RoundedBitmapDrawable =
            RoundedBitmapDrawableFactory.create(context.resources, bm)
        drawable.cornerRadius = dpToPx(cornerRadiusDp)

        imageView.setImageDrawable(drawable)
    }

    private fun getBitmapFromVectorDrawable(
        context: Context,
        drawableId: Int
    ): Bitmap {
        var drawable =
            ContextCompat.getDrawable(context, drawableId)

        // Before Lollipop the drawable is wrapped and mutated through DrawableCompat, so drawing
        // it here does not alter the shared instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && drawable != null) {
            drawable = DrawableCompat.wrap(drawable).mutate()
        }

        // Throws if the resource could not be loaded.
        drawable!!

        // The bitmap takes the drawable's intrinsic size, so the drawable must report a positive
        // width and height.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }
}
