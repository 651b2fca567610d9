/*
 * Runs the registration screen, where the user enters a masked phone number and a PIN twice. The
 * submit button is enabled only when the phone mask is full and both PINs are at least 4
 * characters long and equal. Tapping it sends the phone and PIN to RegisterViewModel and keeps
 * them in a bundle. Observers registered in onCreate then react to the view model: a positive
 * response navigates to the SMS step with that bundle, the loading state toggles the progress bar
 * and the button, and errors show a dialog. View wiring waits for onActivityCreated because every
 * step looks up views through requireView.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.lifecycle.observe
import androidx.navigation.findNavController
import br.com.sapereaude.maskedEditText.MaskedEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.utils.getPhone380
import com.soldelia.MerezhiOnline.viewmodels.RegisterViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.androidx.viewmodel.ext.android.viewModel

class RegisterFragment : BaseFragment(), TextWatcher {

    /**
     * Supplied by Koin and scoped to this fragment, so the observers below survive view
     * recreation.
     */
    private val viewModel: RegisterViewModel by viewModel()
    /**
     * Filled on each submit click and read later by the userResponse observer, which passes it as
     * the navigation arguments for the SMS screen.
     */
    private var bundle: Bundle = Bundle()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observers use the fragment itself as lifecycle owner, so they are registered once
        // per fragment instance rather than once per view.
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.register_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view exists by now, which initView requires for every findViewById call.
        initView()
    }

    private fun initView() {
        requireView().findViewById<MaterialButton>(R.id.goToEnter).setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.authorizationFragment)
        }
        requireView().findViewById<MaterialButton>(R.id.yellowButton).text =
            getString(R.string.authorization_register_text)
        // Starts disabled, and only afterTextChanged turns it on once all field rules pass.
        requireView().findViewById<MaterialButton>(R.id.yellowButton).isEnabled = false
        requireView().findViewById<MaterialButton>(R.id.yellowButton).setOnClickListener {
            // The phone comes from rawText, the digits without mask characters, and is converted
            // by getPhone380; the PIN is sent exactly as typed.
            viewModel.createUser(
                getPhone380(requireView().findViewById<MaskedEditText>(R.id.phone).rawText.toString()),
                requireView().findViewById<TextInputEditText>(R.id.pin).text.toString()
            )
            // The same phone and PIN are stored for the SMS screen, because navigation happens
            // later, when the server response arrives.
            bundle = bundleOf(
                "phone" to getPhone380(
                    requireView().findViewById<MaskedEditText>(R.id.phone).rawText.toString()
                ),
                "pin" to requireView().findViewById<TextInputEditText>(R.id.pin).text.toString()
            )
        }
        // While the field is focused, the HTML-formatted pass_hint is shown as its hint and the
        // keyboard is opened. On blur the hint is cleared.
        requireView().findViewById<TextInputEditText>(R.id.pin).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<TextInputEditText>(R.id.pin).hint =
                    HtmlCompat.fromHtml(
                        getString(R.string.pass_hint),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                showKeyboard(requireView().findViewById(R.id.pin))
            } else {
                requireView().findViewById<TextInputEditText>(R.id.pin).hint = null
            }
        }
        // Same focus behaviour as the PIN field, applied to the confirmation field.
        requireView().findViewById<TextInputEditText>(R.id.pinConfirm).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().findViewById<TextInputEditText>(R.id.pinConfirm).hint =
                    HtmlCompat.fromHtml(
                        getString(R.string.pass_hint),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                    )
                showKeyboard(requireView().findViewById(R.id.pinConfirm))
            } else {
                requireView().findViewById<TextInputEditText>(R.id.pinConfirm).hint = null
            }
        }
        // Move focus to the pin field once the masked phone number is complete
        requireView().findViewById<MaskedEditText>(R.id.phone).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // 17 is the length of the displayed text including mask characters, the same
                // completeness test that afterTextChanged uses.
                if (s?.length!! == 17) {
                    requireView().findViewById<TextInputEditText>(R.id.pin).requestFocus()
                }
            }
        })
        // The fragment's own watcher is attached to all three fields, so any edit re-evaluates the
        // button state.
        requireView().findViewById<MaskedEditText>(R.id.phone).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.pin).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.pinConfirm).addTextChangedListener(this)
    }


    private fun initViewModel() {
        // Only a non-null response whose send flag is true triggers navigation; null or false
        // responses are ignored.
        viewModel.userResponse.observe(this) {
            if (it != null && it.send){
                requireActivity().findNavController(R.id.nav_host_fragment).navigate(R.id.go_to_sms, bundle)
                viewModel.setFirstEnter(true)
            }
        }
        viewModel.loadingVisibility.observe(this) {
            if (it != null) {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = it
                // Only VISIBLE and INVISIBLE change the button. Any other value, such as GONE,
                // sets the progress bar but leaves the button as it was.
                when (it) {
                    View.VISIBLE -> {
                        requireView().findViewById<MaterialButton>(R.id.yellowButton).isEnabled = false
                    }
                    View.INVISIBLE -> {
                        requireView().findViewById<MaterialButton>(R.id.yellowButton).isEnabled = true
                    }
                }
            }
        }

        viewModel.errorMessage.observe(this) {
            if (it != null) {
                showDialogError(it)
            }
        }
    }

    /**
     * Example: phone at 17 characters, PIN "1234" and confirmation "1234" enable the button. A
     * confirmation of "12345" keeps it disabled, because the strings differ even though both reach
     * 4 characters.
     */
    override fun afterTextChanged(s: Editable?) {
        requireView().findViewById<MaterialButton>(R.id.yellowButton).isEnabled =
            requireView().findViewById<MaskedEditText>(R.id.phone).text?.length!! == 17 &&
                    requireView().findViewById<TextInputEditText>(R.id.pin).text?.length!! >= 4 &&
                    requireView().findViewById<TextInputEditText>(R.id.pinConfirm).text?.length!! >= 4 &&
                    requireView().findViewById<TextInputEditText>(R.id.pin).text.toString() == requireView().findViewById<TextInputEditText>(
                R.id.pinConfirm
            ).text.toString()
    }

    private fun subscribeToPin() {
     setSubscription(RxTextView.textChanges(requireView().findViewById<TextInputEditText>(R.id.pin))
             .observeOn(AndroidSchedulers.mainThread())
             .subscribe({
                 if (it.length < 4){
                     requireView().findViewById<TextInputEditText>(R.id.pin).error = getString(R.string.pass_hint)
                 }
             }, {
             })
             )
    }

    /**
     * Unused callback, required by TextWatcher; all logic is in afterTextChanged.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
