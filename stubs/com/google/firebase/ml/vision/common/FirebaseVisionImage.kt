// Stand-in for ML Kit's image and its metadata: a frame's bytes in NV21 or YV12, whose first width * height bytes are the luminance.
package com.google.firebase.ml.vision.common

import android.graphics.ImageFormat

/**
 * Only fromByteArray is offered, whereas ML Kit also builds images from a Bitmap, a media Image, a
 * ByteBuffer or a file path.
 */
class FirebaseVisionImage private constructor(internal val bytes: ByteArray, internal val metadata: FirebaseVisionImageMetadata) {
    companion object {
        @JvmStatic
        fun fromByteArray(bytes: ByteArray, metadata: FirebaseVisionImageMetadata): FirebaseVisionImage {
            require(metadata.format == FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21 || metadata.format == FirebaseVisionImageMetadata.IMAGE_FORMAT_YV12) {
                "Only NV21 and YV12 images are supported"
            }
            require(bytes.size >= metadata.width * metadata.height) { "The image holds fewer bytes than its size needs" }
            return FirebaseVisionImage(bytes, metadata)
        }
    }
}

class FirebaseVisionImageMetadata private constructor(val width: Int, val height: Int, val format: Int, val rotation: Int) {
    class Builder {
        private var width = 0
        private var height = 0
        private var format = IMAGE_FORMAT_NV21
        private var rotation = ROTATION_0

        fun setWidth(width: Int) = apply { this.width = width }

        fun setHeight(height: Int) = apply { this.height = height }

        fun setFormat(format: Int) = apply { this.format = format }

        fun setRotation(rotation: Int) = apply { this.rotation = rotation }

        fun build(): FirebaseVisionImageMetadata {
            require(width > 0 && height > 0) { "Width and height must be set" }
            return FirebaseVisionImageMetadata(width, height, format, rotation)
        }
    }

    companion object {
        const val ROTATION_0 = 0
        const val ROTATION_90 = 1
        const val ROTATION_180 = 2
        const val ROTATION_270 = 3
        const val IMAGE_FORMAT_NV21 = ImageFormat.NV21
        const val IMAGE_FORMAT_YV12 = ImageFormat.YV12
    }
}
