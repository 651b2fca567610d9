// Stand-in for ML Kit's entry point: gives the QR code detector in barcode/, which hands on to ZXing.
package com.google.firebase.ml.vision

import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcodeDetector

class FirebaseVision private constructor() {
    val visionBarcodeDetector: FirebaseVisionBarcodeDetector get() = FirebaseVisionBarcodeDetector()

    companion object {
        private val instance = FirebaseVision()

        @JvmStatic
        fun getInstance() = instance
    }
}
