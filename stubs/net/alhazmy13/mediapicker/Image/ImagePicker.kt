// Stand-in for the alhazmy13 "mediapicker" library (Image.ImagePicker and its Builder). Written for
// this app: it holds only what the app uses. build() starts MediaPickerActivity for result with
// request code 42141 (IMAGE_PICKER_REQUEST_CODE); on success the result carries the picked files'
// paths as a String ArrayList extra under EXTRA_IMAGE_PATH. The stand-in picks from the system's
// content chooser only (no camera), and keeps the files as they are: mode, compression, directory,
// extension, online images, scale and debugging are accepted and not applied.
@file:Suppress("UNUSED_PARAMETER")

package net.alhazmy13.mediapicker.Image

import android.app.Activity
import net.alhazmy13.mediapicker.MediaPickerActivity

class ImagePicker private constructor() {

    enum class Mode { CAMERA, GALLERY, CAMERA_AND_GALLERY }

    enum class ComperesLevel { NONE, SOFT, MEDIUM, HARD }

    enum class Directory { DEFAULT }

    enum class Extension { PNG, JPG }

    class Builder(private val activity: Activity?) {
        private var allowMultiple = false

        fun mode(mode: Mode): Builder = this

        fun allowMultipleImages(allowMultiple: Boolean): Builder = apply { this.allowMultiple = allowMultiple }

        fun compressLevel(level: ComperesLevel): Builder = this

        fun directory(directory: Directory): Builder = this

        fun extension(extension: Extension): Builder = this

        fun allowOnlineImages(allow: Boolean): Builder = this

        fun scale(minWidth: Int, minHeight: Int): Builder = this

        fun enableDebuggingMode(debug: Boolean): Builder = this

        /** Starts the picker from the activity (nothing happens without one). */
        fun build() {
            val activity = activity ?: return
            activity.startActivityForResult(
                MediaPickerActivity.intent(activity, MediaPickerActivity.KIND_IMAGE, allowMultiple),
                IMAGE_PICKER_REQUEST_CODE
            )
        }
    }

    companion object {
        const val IMAGE_PICKER_REQUEST_CODE = 42141
        const val EXTRA_IMAGE_PATH = "EXTRA_IMAGE_PATH"
    }
}
