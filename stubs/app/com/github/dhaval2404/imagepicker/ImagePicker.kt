// Stand-in for the image picker library, which the registry doesn't serve: the members that
// FileChooserChromeClient calls. createIntent hands on an Intent that picks one image of the
// given MIME types; the crop and compression settings ride along on it as extras.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent

object ImagePicker {

    fun with(activity: Activity) = Builder()

    class Builder {
        private val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)

        // With no chooser dialog here, there is nothing to dismiss.
        fun setDismissListener(listener: () -> Unit) = this

        fun galleryMimeTypes(mimeTypes: Array<String>) = apply { intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes) }

        fun cropSquare() = apply { intent.putExtra("extra.crop_square", true) }

        fun compress(maxSize: Int) = apply { intent.putExtra("extra.max_size", maxSize) }

        // Unlike the library, this calls back with the plain system picker, so nothing crops or
        // compresses the image.
        fun createIntent(onResult: (Intent) -> Unit) = onResult(intent)
    }
}
