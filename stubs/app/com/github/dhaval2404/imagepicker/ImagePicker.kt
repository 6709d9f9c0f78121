// Stand-in for the image picker library, which the registry doesn't serve: the members that
// FileChooserChromeClient calls. createIntent hands on an Intent that picks one image of the
// given MIME types; crop and compression settings ride along on it as extras.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent

class ImagePicker private constructor() {

    class Builder(private val activity: Activity) {
        private var mimeTypes = arrayOf("image/*")
        private var crop = false
        private var maxSize = 0

        // With no chooser dialog here, there is nothing to dismiss.
        fun setDismissListener(listener: () -> Unit) = this

        fun galleryMimeTypes(mimeTypes: Array<String>) = apply { this.mimeTypes = mimeTypes }

        fun cropSquare() = apply { crop = true }

        fun compress(maxSize: Int) = apply { this.maxSize = maxSize }

        fun createIntent(onResult: (Intent) -> Unit) = onResult(
            Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes)
                .putExtra(EXTRA_CROP_SQUARE, crop)
                .putExtra(EXTRA_MAX_SIZE, maxSize)
        )
    }

    companion object {
        const val EXTRA_CROP_SQUARE = "extra.crop_square"
        const val EXTRA_MAX_SIZE = "extra.max_size"

        fun with(activity: Activity) = Builder(activity)
    }
}
