/*
 * Takes the SMS code sent to a phone number and submits it, with the pin and restore flag from the
 * arguments, through SmsViewModel. onCreate attaches the view-model observers, starts the SMS
 * Retriever and registers an SMSCodeBroadcastReceiver whose callback fills the code field. A
 * 30-second countdown locks the resend control, then re-requests the SMS and restarts itself. A
 * response with error code 0 moves on to the power-off screen or the new-address screen. The
 * receiver is unregistered once, either on timeout or in onDestroy.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.utils.SMSCodeBroadcastReceiver
import com.soldelia.MerezhiOnline.viewmodels.SmsViewModel
import kotlinx.android.synthetic.main.fragment_sms.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class SmsFragment : BaseFragment(), SMSCodeBroadcastReceiver.SMSCodeListener {

    /**
     * Read from the "phone" argument in onViewCreated and used for submitting, for the prompt text
     * and for resending.
     */
    private lateinit var phone: String
    val viewModel: SmsViewModel by viewModel()
    /**
     * Kept so that onTimeout and onDestroy unregister the same instance; null means there is
     * nothing left to unregister.
     */
    private var broadcastReceiver: SMSCodeBroadcastReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
        initRetriever()
        registerReceiver()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument gives an empty string, so the lateinit field is always set before
        // initView reads it.
        phone = arguments?.getString("phone") ?: ""

        initView()
    }

    private fun initViewModel() {
        viewModel.loadingVisibility.observe(this, Observer { value ->
            value?.run {
                requireView().progressBar.visibility = value
                // Only VISIBLE and INVISIBLE change the button; any other value, such as GONE,
                // sets the progress bar alone.
                when (value) {
                    View.VISIBLE -> {
                        requireView().yellowButton.isEnabled = false
                    }
                    View.INVISIBLE -> {
                        requireView().yellowButton.isEnabled = true
                    }
                }
            }
        })
        viewModel.errorMessage.observe(this, Observer { message ->
            message?.run {
                showDialogError(message)
            }
        })
        viewModel.updateResponse.observe(this, Observer { updateInfo ->
            if (updateInfo.error.code == 0) {
                if (viewModel.hasAccount()) requireActivity().findNavController(R.id.nav_host_fragment)
                    .navigate(R.id.action_global_powerOff)
                else requireActivity().findNavController(R.id.nav_host_fragment)
                    .navigate(R.id.action_global_newAddressFragment,
                        bundleOf("typeFragment" to 0))
            }
        })
    }

    private fun initView() {
        requireView().toolbarImage.visibility = View.GONE
        initBackArrow()

        requireView().yellowButton.setOnClickListener {
            // Sends the phone, the typed code, the "pin" argument (which may be null) and the
            // "isRestore" flag.
            viewModel.updateUserInfo(
                phone,
                requireView().smsField.text.toString(),
                arguments?.get("pin") as String?,
                arguments?.getBoolean("isRestore", false)!!
            )
        }
        // The phone is put into the string resource first, and the result is then rendered as
        // HTML.
        requireView().smsVerificationText.text = HtmlCompat.fromHtml(
            getString(R.string.sms_verification, phone), HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        initResendSms()
    }

    fun initResendSms(){
        requireView().resendSms.isEnabled = false
        // Runs for 30000 ms in 1000 ms ticks, and the label shows whole seconds left: 12400 ms
        // left divides to 12.
        object : CountDownTimer(30000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // The safe calls skip the update when a tick or the finish comes after the view is
                // gone.
                view?.resendSms?.apply {
                    text = "${getString(R.string.sms_resend_sms)} через ${millisUntilFinished / 1000}"
                }
            }
            override fun onFinish() {
                view?.resendSms?.apply {
                    isEnabled = true
                    text = getString(R.string.sms_resend_sms)
                    setOnClickListener {
                        // The value is null only without arguments; then nothing is resent, but
                        // the countdown still restarts.
                        when (arguments?.getBoolean("isRestore")) {
                            true -> viewModel.smsRestorePin(phone)
                            false -> viewModel.smsCreateUser(phone, arguments?.getString("pin")!!)
                            null -> {}
                        }
                        // Restarting disables the control again until the next 30 seconds pass.
                        initResendSms()
                    }
                }
            }
        }.start()
    }

    private fun registerReceiver() {
        Timber.i( "registerReceiver")
        val intentFilter = IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION)
        broadcastReceiver = SMSCodeBroadcastReceiver()
        // The also block registers the receiver whatever initSMSCodeListener returns; with no
        // context, no registration happens.
        broadcastReceiver?.initSMSCodeListener(this).also {
            context?.registerReceiver(broadcastReceiver, intentFilter)
        }
    }

    private fun initRetriever() {
        Timber.i( "init retriever")
        val client = SmsRetriever.getClient(requireContext())
        // The outcome is only logged, and a failure is not retried.
        client.startSmsRetriever()
            .addOnSuccessListener {
                Timber.i( "OnSuccessListener")
            }.addOnFailureListener {
                Timber.i( "OnFailureListener")
            }
    }

    override fun onCodeReceived(code: String) {
        // This only fills the field. Submitting still takes a button press. Without a view (the
        // screen is on the back stack) there is no field to fill.
        view?.smsField?.setText(code)
    }

    override fun onTimeout() {
        broadcastReceiver?.run {
            requireContext().unregisterReceiver(this)
        }
        // already unregistered, so onDestroy must not unregister it again
        broadcastReceiver = null
    }

    override fun onDestroy() {
        // Skipped when onTimeout has already unregistered the receiver and cleared the field.
        broadcastReceiver?.let {
            requireContext().unregisterReceiver(broadcastReceiver)
        }
        super.onDestroy()
    }
}
