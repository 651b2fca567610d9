// Stand-in for the old CameraX analysis use case, its config and the frame (ImageProxy) an analyzer gets.
package androidx.camera.core

import android.graphics.ImageFormat
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

class ImageAnalysis(val config: ImageAnalysisConfig) : UseCase() {
    internal var analyzer: Analyzer? = null

    fun setAnalyzer(analyzer: Analyzer) {
        this.analyzer = analyzer
    }

    fun interface Analyzer {
        fun analyze(image: ImageProxy, rotationDegrees: Int)
    }

    /** The picture camera gives no queue of frames, so either mode hands on the one frame there is. */
    enum class ImageReaderMode { ACQUIRE_LATEST_IMAGE, ACQUIRE_NEXT_IMAGE }
}

class ImageAnalysisConfig private constructor(val imageReaderMode: ImageAnalysis.ImageReaderMode) {
    class Builder {
        private var mode = ImageAnalysis.ImageReaderMode.ACQUIRE_NEXT_IMAGE

        fun setImageReaderMode(mode: ImageAnalysis.ImageReaderMode) = apply { this.mode = mode }

        fun build() = ImageAnalysisConfig(mode)
    }
}

/** A YUV_420_888 frame: planes Y (full size), U and V (half width and height), one byte a pixel. */
class ImageProxy internal constructor(val width: Int, val height: Int, val planes: Array<PlaneProxy>) {
    val format: Int get() = ImageFormat.YUV_420_888

    class PlaneProxy internal constructor(val buffer: ByteBuffer, val rowStride: Int, val pixelStride: Int)

    fun close() {}
}

/** The picture file as YUV planes, read with the JVM's image decoder (this camera exists on the JVM host only). */
internal class Frame(val width: Int, val height: Int, private val y: ByteArray, private val u: ByteArray, private val v: ByteArray) {

    fun toImageProxy() = ImageProxy(width, height, arrayOf(
        ImageProxy.PlaneProxy(ByteBuffer.wrap(y), width, 1),
        ImageProxy.PlaneProxy(ByteBuffer.wrap(u), (width + 1) / 2, 1),
        ImageProxy.PlaneProxy(ByteBuffer.wrap(v), (width + 1) / 2, 1)
    ))

    companion object {
        fun read(file: File): Frame {
            val image = ImageIO.read(file) ?: throw IllegalArgumentException("No camera: $file is not a picture")
            val (w, h) = image.width to image.height
            val cw = (w + 1) / 2
            val y = ByteArray(w * h)
            val u = ByteArray(cw * ((h + 1) / 2))
            val v = ByteArray(u.size)
            for (row in 0 until h) for (col in 0 until w) {
                val rgb = image.getRGB(col, row)
                val (r, g, b) = Triple(rgb shr 16 and 0xff, rgb shr 8 and 0xff, rgb and 0xff)
                y[row * w + col] = (0.299 * r + 0.587 * g + 0.114 * b).toInt().toByte()
                if (row % 2 == 0 && col % 2 == 0) {
                    u[row / 2 * cw + col / 2] = (128 - 0.169 * r - 0.331 * g + 0.5 * b).toInt().coerceIn(0, 255).toByte()
                    v[row / 2 * cw + col / 2] = (128 + 0.5 * r - 0.419 * g - 0.081 * b).toInt().coerceIn(0, 255).toByte()
                }
            }
            return Frame(w, h, y, u, v)
        }
    }
}
