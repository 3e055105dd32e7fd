/*
 * Configures Glide for the whole app. Every request defaults to ARGB_8888 decoding and disk
 * caching of both source and transformed images, stored in the app's internal cache under
 * IMAGE_FOLDER.
 */
package app.axor.utils

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@com.bumptech.glide.annotation.GlideModule
class GlideModule : AppGlideModule() {

    private val IMAGE_FOLDER = "/User/Images"
    private val IMAGE_CACHE_SIZE: Long = 10 * 1024 * 1024 // 10 MB de caché total

    /**
     * Returning false stops Glide from scanning the manifest for older-style modules, so only this
     * annotated module applies.
     */
    override fun isManifestParsingEnabled(): Boolean {
        return false
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDefaultRequestOptions(RequestOptions()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        )
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, IMAGE_FOLDER, IMAGE_CACHE_SIZE))
    }
}
