/*
 * Scans a QR code with the camera to add an account. In onCreate the fragment subscribes to the
 * view model's error, loading and account LiveData. After the activity is created it sets up the
 * back arrow and checks the camera permission. With permission, startCamera binds a preview and an
 * image analysis use case to the fragment's lifecycle. The first readable code goes to
 * validateAccount and the camera is unbound. A loaded account is stored in Singleton and triggers
 * navigation to the confirm-account screen.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Size
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.camera.core.CameraX
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageAnalysisConfig
import androidx.camera.core.Preview
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.extension.showDialog
import com.soldelia.MerezhiOnline.utils.QrCodeAnalyzer
import com.soldelia.MerezhiOnline.utils.Singleton
import com.soldelia.MerezhiOnline.utils.createPreviewConfig
import com.soldelia.MerezhiOnline.utils.isCameraPermissionGranted
import com.soldelia.MerezhiOnline.viewmodels.NewAddressViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

class QrAddAccountFragment: BaseFragment()  {
    /**
     * Set to the display's real pixel size each time startCamera runs.
     */
    private var resolution: Size? = null

    /**
     * Lazy, so Koin resolves the view model on first access, which happens in onCreate through
     * initViewModel.
     */
    private val viewModel by lazy {
        getViewModel<NewAddressViewModel>()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment, not its view, as lifecycle owner, so they are registered
        // once per fragment instance.
        initViewModel()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.fragment_qr_add_account, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView(){

        initBackArrow()
        checkCameraPermission()

    }

    private fun initViewModel(){

        // A null error is ignored, but the log line still runs on every emission.
        viewModel.errorMessage.observe(this, Observer {
            it?.let { error -> showDialogError(error) }
            Timber.e("errorMessage")
        })

        viewModel.loadingVisibility.observe(this, Observer {
            it?.let {
                // The emitted value is a View visibility constant applied directly to the progress
                // bar.
                val progressBar = requireView().findViewById<ProgressBar>(R.id.qrProgressBar)
                progressBar.visibility = it
            }
            Timber.e("loadingVisibility")
        })

        viewModel.loadingAccount.observe(this, Observer {
            // The forwarded typeFragment is null only when the fragment has no arguments; if the
            // key is missing, Bundle.getInt gives 0.
            Singleton.unconfirmedAccount = it
            Timber.e(it.fullName)
            val navController = requireActivity().findNavController(R.id.nav_host_fragment)
            navController.navigate(R.id.go_to_confirm_account, bundleOf("typeFragment" to arguments?.getInt("typeFragment")))
        })
    }

    private fun startCamera() {
        // Only the first scanned code is validated
        var isScannedQr = false

        // getRealMetrics reports the full display size, system bars included; a 1080x2340 screen
        // gives Size(1080, 2340) for the preview config.
        val metrics = DisplayMetrics().also { requireView().findViewById<TextureView>(R.id.textureView).display.getRealMetrics(it) }
        val screenSize = Size(metrics.widthPixels, metrics.heightPixels)
        resolution = screenSize
        val previewConfig = createPreviewConfig(screenSize)
        val preview = Preview(previewConfig)

        // Re-attach the texture view so it picks up the new surface texture
        preview.setOnPreviewOutputUpdateListener { previewOutput ->
            val textureView = requireView().findViewById<TextureView>(R.id.textureView)
            // Re-adding at index 0 keeps the texture view first in its parent's child order, so
            // sibling views are drawn over it.
            val parent = textureView.parent as ViewGroup
            parent.removeView(textureView)
            textureView.surfaceTexture = previewOutput.surfaceTexture
            parent.addView(textureView, 0)
        }

        val analyzerConfig = createAnalysisConfig()

        val analyzerUseCase = ImageAnalysis(analyzerConfig)


        // The analyzer callback gets the list of codes decoded from one frame.
        analyzerUseCase.setAnalyzer(QrCodeAnalyzer { qrCode ->
            qrCode.forEach {

                // One frame can hold several codes, and more frames may arrive before unbinding
                // takes effect. This flag keeps validation to a single call.
                // A code with no raw value (not readable as text) is skipped.
                val rawValue = it.rawValue ?: return@forEach
                if (!isScannedQr) {

                    viewModel.validateAccount(rawValue)

                    isScannedQr = true
                    // Unbinding stops both preview and analysis, so no further frames reach the
                    // analyzer.
                    CameraX.unbindAll()
                }
            }
        })

        try {
            // Binding throws IllegalArgumentException when the use cases cannot be set up on this
            // device, and a dialog is shown instead.
            CameraX.bindToLifecycle(this, preview, analyzerUseCase,)
        } catch (e: IllegalArgumentException) {
            requireContext().showDialog(R.string.attention_tittle, getString(R.string.camera_cot_support))
        }
    }

    private fun createAnalysisConfig(): ImageAnalysisConfig {
        // With ACQUIRE_LATEST_IMAGE, older frames are dropped and the analyzer sees only the
        // newest one.
        return ImageAnalysisConfig.Builder()
            .setImageReaderMode(ImageAnalysis.ImageReaderMode.ACQUIRE_LATEST_IMAGE)
            .build()

    }

    private fun checkCameraPermission() {
        val permission = isCameraPermissionGranted(requireContext())

        if (permission) {
            val textureView = requireView().findViewById<TextureView>(R.id.textureView)
            // Posting defers startCamera until the texture view is attached, so its display is
            // available for getRealMetrics.
            textureView.post {
                startCamera()
            }
        } else if (activity != null) {
            // The outcome arrives in onRequestPermissionsResult.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 99)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array, as when the request is interrupted, counts as a denial. Only the
        // first entry is checked because only one permission is requested.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }else{
            context?.showDialog(R.string.attention_tittle, "Для сканирвания кода нужен доступ к камере")
        }
    }
}
