// Stand-in for ML Kit's barcode detector: finds the QR codes in an image with ZXing.
package com.google.firebase.ml.vision.barcode

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.multi.qrcode.QRCodeMultiReader

class FirebaseVisionBarcode internal constructor(val rawValue: String?)

/**
 * The task is already complete: the codes found (none is an empty list). QR codes are found at any
 * angle, so the image's rotation needs no turning first.
 */
class FirebaseVisionBarcodeDetector internal constructor() {
    fun detectInImage(image: FirebaseVisionImage): Task<List<FirebaseVisionBarcode>> {
        val (width, height) = image.metadata.width to image.metadata.height
        val bitmap = BinaryBitmap(HybridBinarizer(PlanarYUVLuminanceSource(image.bytes, width, height, 0, 0, width, height, false)))
        val results = try {
            QRCodeMultiReader().decodeMultiple(bitmap, mapOf(DecodeHintType.TRY_HARDER to true))
        } catch (e: ReaderException) {
            emptyArray()
        }
        return Tasks.forResult(results.map { FirebaseVisionBarcode(it.text) })
    }

    fun close() {}
}
