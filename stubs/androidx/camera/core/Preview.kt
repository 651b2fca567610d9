// Stand-in for the old CameraX preview use case: its output is a SurfaceTexture sized to the picture camera's frame.
package androidx.camera.core

import android.graphics.SurfaceTexture
import android.util.Size

class Preview(val config: PreviewConfig) : UseCase() {
    private var listener: OnPreviewOutputUpdateListener? = null

    fun setOnPreviewOutputUpdateListener(listener: OnPreviewOutputUpdateListener) {
        this.listener = listener
    }

    internal fun show(frame: Frame) {
        val size = Size(frame.width, frame.height)
        // The texture takes the picture's size and ignores the target resolution, whereas CameraX
        // chooses an output size from it; rotation here is always 0.
        val texture = SurfaceTexture(false).apply { setDefaultBufferSize(size.width, size.height) }
        listener?.onUpdated(PreviewOutput(texture, size, 0))
    }

    fun interface OnPreviewOutputUpdateListener {
        fun onUpdated(output: PreviewOutput)
    }

    class PreviewOutput internal constructor(val surfaceTexture: SurfaceTexture, val textureSize: Size, val rotationDegrees: Int)
}

class PreviewConfig private constructor(val targetResolution: Size?) {
    class Builder {
        private var resolution: Size? = null

        fun setTargetResolution(resolution: Size) = apply { this.resolution = resolution }

        fun build() = PreviewConfig(resolution)
    }
}
