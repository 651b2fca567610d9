// Stand-in for the old CameraX API, a device stand-in: the camera "sees" the picture file named by -Dcamera.picture.
package androidx.camera.core

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.io.File

/**
 * With no picture set (or no such file) there is no camera and binding throws
 * IllegalArgumentException. Bound analyzers get the picture as a frame on the main thread every
 * FRAME_INTERVAL_MS while their owner is started, until unbound or the owner is destroyed.
 */
object CameraX {
    const val PICTURE_PROPERTY = "camera.picture"
    private const val FRAME_INTERVAL_MS = 200L
    private val bound = LinkedHashMap<UseCase, LifecycleOwner>()
    private val running = HashSet<ImageAnalysis>()

    @JvmStatic
    fun bindToLifecycle(lifecycleOwner: LifecycleOwner, vararg useCases: UseCase) {
        val picture = System.getProperty(PICTURE_PROPERTY)?.let(::File)
        require(picture != null && picture.isFile) { "No camera: -D$PICTURE_PROPERTY names no picture file" }
        val frame = Frame.read(picture)
        useCases.forEach { bound[it] = lifecycleOwner }
        useCases.filterIsInstance<Preview>().forEach { it.show(frame) }
        val analyses = useCases.filterIsInstance<ImageAnalysis>()
        lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_START -> analyses.forEach { deliver(it, frame) }
                    Lifecycle.Event.ON_DESTROY -> useCases.forEach { bound.remove(it) }
                    else -> {}
                }
            }
        })
    }

    @JvmStatic
    fun unbindAll() = bound.clear()

    private fun deliver(analysis: ImageAnalysis, frame: Frame) {
        if (!running.add(analysis)) return
        val handler = Handler(Looper.getMainLooper())
        handler.post(object : Runnable {
            override fun run() {
                val owner = bound[analysis]
                if (owner == null || !owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    running.remove(analysis)
                    return
                }
                analysis.analyzer?.analyze(frame.toImageProxy(), 0)
                if (analysis in bound) handler.postDelayed(this, FRAME_INTERVAL_MS) else running.remove(analysis)
            }
        })
    }
}

abstract class UseCase
