// Stand-in for the alhazmy13 "mediapicker" library (Video.VideoPicker and its Builder). Written for
// this app: it holds only what the app uses. build() starts MediaPickerActivity for result with
// request code 53213 (VIDEO_PICKER_REQUEST_CODE); on success the result carries the picked file's
// path in a String ArrayList extra under EXTRA_VIDEO_PATH. The stand-in picks from the system's
// content chooser only (no camera) and keeps the file as it is: mode, directory, extension and
// debugging are accepted and not applied.
@file:Suppress("UNUSED_PARAMETER")

package net.alhazmy13.mediapicker.Video

import android.app.Activity
import net.alhazmy13.mediapicker.MediaPickerActivity

class VideoPicker private constructor() {

    enum class Mode { CAMERA, GALLERY, CAMERA_AND_GALLERY }

    enum class Directory { DEFAULT }

    enum class Extension { MP4 }

    class Builder(private val activity: Activity?) {

        fun mode(mode: Mode): Builder = this

        fun directory(directory: Directory): Builder = this

        fun extension(extension: Extension): Builder = this

        fun enableDebuggingMode(debug: Boolean): Builder = this

        /** Starts the picker from the activity (nothing happens without one). */
        fun build() {
            val activity = activity ?: return
            activity.startActivityForResult(
                MediaPickerActivity.intent(activity, MediaPickerActivity.KIND_VIDEO, false),
                VIDEO_PICKER_REQUEST_CODE
            )
        }
    }

    companion object {
        const val VIDEO_PICKER_REQUEST_CODE = 53213
        const val EXTRA_VIDEO_PATH = "EXTRA_VIDEO_PATH"
    }
}
