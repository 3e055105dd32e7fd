// Stand-in for the alhazmy13 "mediapicker" library: the picking activity behind the stand-in
// ImagePicker / VideoPicker builders (this app uses it only through them). It opens the system's
// ACTION_GET_CONTENT for images or videos, copies each picked item into the app's cache
// (media_picker/) so the caller gets plain file paths, and finishes with RESULT_OK and the paths
// as a String ArrayList extra (EXTRA_IMAGE_PATH or EXTRA_VIDEO_PATH); anything else ends in
// RESULT_CANCELED. It has no layout; it must be declared in the app's manifest.
package net.alhazmy13.mediapicker

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.MimeTypeMap
import net.alhazmy13.mediapicker.Image.ImagePicker
import net.alhazmy13.mediapicker.Video.VideoPicker
import java.io.File

class MediaPickerActivity : Activity() {

    private val isVideo get() = intent.getStringExtra(EXTRA_KIND) == KIND_VIDEO

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return // the content picker is already open
        val pick = Intent(Intent.ACTION_GET_CONTENT)
            .setType(if (isVideo) "video/*" else "image/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, intent.getBooleanExtra(EXTRA_MULTIPLE, false))
        try {
            startActivityForResult(pick, PICK_REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PICK_REQUEST_CODE) return
        val uris = ArrayList<Uri>()
        if (resultCode == RESULT_OK && data != null) {
            val clip = data.clipData
            if (clip != null) {
                for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
            } else {
                data.data?.let { uris.add(it) }
            }
        }
        val paths = ArrayList<String>()
        uris.forEachIndexed { index, uri -> toFilePath(uri, index)?.let { paths.add(it) } }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED)
        } else {
            val key = if (isVideo) VideoPicker.EXTRA_VIDEO_PATH else ImagePicker.EXTRA_IMAGE_PATH
            setResult(RESULT_OK, Intent().putStringArrayListExtra(key, paths))
        }
        finish()
    }

    // A file: URI is used as it is; any other is copied into the cache under a fresh name.
    private fun toFilePath(uri: Uri, index: Int): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        return try {
            val extension = contentResolver.getType(uri)
                ?.let { MimeTypeMap.getSingleton().getExtensionFromMimeType(it) }
                ?: if (isVideo) "mp4" else "jpg"
            val dir = File(cacheDir, "media_picker").apply { mkdirs() }
            val file = File(dir, "picked_${System.currentTimeMillis()}_$index.$extension")
            val input = contentResolver.openInputStream(uri) ?: return null
            input.use { source -> file.outputStream().use { source.copyTo(it) } }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val KIND_IMAGE = "image"
        const val KIND_VIDEO = "video"
        private const val EXTRA_KIND = "media_picker_kind"
        private const val EXTRA_MULTIPLE = "media_picker_multiple"
        private const val PICK_REQUEST_CODE = 1

        fun intent(context: Context, kind: String, multiple: Boolean): Intent =
            Intent(context, MediaPickerActivity::class.java)
                .putExtra(EXTRA_KIND, kind)
                .putExtra(EXTRA_MULTIPLE, multiple)
    }
}
