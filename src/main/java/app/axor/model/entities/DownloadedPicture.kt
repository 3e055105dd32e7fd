/*
 * Groups a nullable bitmap, picture URI and video URI with an integer type.
 */
package app.axor.model.entities

import android.graphics.Bitmap
import android.net.Uri

class DownloadedPicture(
    val cameraPicture: Bitmap?,
    val picture: Uri?,
    val type: Int,
    val videoPath: Uri?
)
