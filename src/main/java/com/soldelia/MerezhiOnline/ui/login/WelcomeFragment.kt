/*
 * Shows the welcome layout and, on each resume, waits 2000 ms in a coroutine tied to the view
 * lifecycle, then picks the next screen. After the delay, goNext asks the view model's
 * hasFingerPrint check and navigates the activity's host to the power-off destination when it is
 * true, or to authorization otherwise. The timer, Handler and coroutine helpers share that single
 * goNext step.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.viewmodels.WelcomeViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

/*
 * Splash screen: waits briefly, then navigates either to the
 * fingerprint screen or to authorization.
 */
class WelcomeFragment : BaseFragment() {

    /**
     * Koin resolves the view model on first access, not at construction. Since initViewModel has
     * an empty body, that first access happens in goNext.
     */
    private val viewModel: WelcomeViewModel by lazy { getViewModel() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.welcome_fragment, container, false)

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this fragment schedules another delayed
        // navigation.
        showSplashScreenCoroutines()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    // Splash screen delay using Rx
    private fun showSplashScreenRx() {
        setSubscription(
            Single.timer(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ goNext() }, {})
        )
    }

    // Splash screen delay using a Handler
    private fun showSplashScreenHandler() {
        Handler().postDelayed({ goNext() }, 1000)
    }

    // Splash screen delay using coroutines
    private fun showSplashScreenCoroutines() {
        // The scope belongs to the view lifecycle. If the view is destroyed within the 2000 ms,
        // the pending navigation is cancelled. The view always exists by onResume.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(2000)
            goNext()
        }
    }

    private fun goNext() {
        // The lookup goes through the activity's host id, not the fragment's own controller. True
        // navigates to the powerOffFragment destination id. False uses the go_to_authorization
        // action.
        if (viewModel.hasFingerPrint())
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.powerOffFragment)
        else
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.go_to_authorization)
    }

    private fun initView() {
    }

    private fun initViewModel() {
    }
}
