package com.soldelia.MerezhiOnline.utils

import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy

import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.barcode.FirebaseVisionBarcode
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.common.FirebaseVisionImageMetadata
import com.soldelia.MerezhiOnline.extension.rotationDegreesToFirebaseRotation

/**
 * Looks for QR codes in each camera frame and hands the codes found (possibly none) to onQrCodes.
 * Only the frame's luminance (Y plane) is needed, so it goes to the detector as an NV21 image.
 */
class QrCodeAnalyzer(
    private val onQrCodes: (qrCodes: List<FirebaseVisionBarcode>) -> Unit
) : ImageAnalysis.Analyzer {

    override fun analyze(image: ImageProxy, rotationDegrees: Int) {
        val plane = image.planes[0]
        val bytes = ByteArray(image.width * image.height * 3 / 2)
        for (row in 0 until image.height) {
            plane.buffer.position(row * plane.rowStride)
            plane.buffer.get(bytes, row * image.width, image.width)
        }
        val metadata = FirebaseVisionImageMetadata.Builder()
            .setWidth(image.width)
            .setHeight(image.height)
            .setFormat(FirebaseVisionImageMetadata.IMAGE_FORMAT_NV21)
            .setRotation(rotationDegreesToFirebaseRotation(rotationDegrees))
            .build()
        FirebaseVision.getInstance().visionBarcodeDetector
            .detectInImage(FirebaseVisionImage.fromByteArray(bytes, metadata))
            .addOnSuccessListener { onQrCodes(it) }
    }
}
