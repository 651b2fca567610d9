package com.soldelia.MerezhiOnline.extension

import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata

/**
 * Android devices use degree rotation as it's counter part. Firebase ML uses
 * a series of constant ints to represent device rotation. This is a simple converter
 */
fun rotationDegreesToFirebaseRotation(rotationDegrees: Int): Int {
        // Only exactly 0, 90, 180 or 270 are accepted. Values such as -90, 360 or 45 throw
        // IllegalArgumentException.
        return when(rotationDegrees) {
            0 -> FirebaseVisionImageMetadata.ROTATION_0
            90 -> FirebaseVisionImageMetadata.ROTATION_90
            180 -> FirebaseVisionImageMetadata.ROTATION_180
            270 -> FirebaseVisionImageMetadata.ROTATION_270
            else -> throw IllegalArgumentException("Not supported")
        }
}
