/*
 * Signs a user in with a phone number and PIN. Observers on the AuthViewModel are registered in
 * onCreate; the token request, listeners and initial button state are set up once the activity
 * exists. The fragment is itself the TextWatcher for both fields and keeps the enter button's
 * state in step with their text. A tap on enter calls authUserByPhone. A true authUserResponse
 * navigates away, loading state toggles the spinner and button, and error messages open a dialog.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import br.com.sapereaude.maskedEditText.MaskedEditText
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.utils.getPhone380
import com.soldelia.MerezhiOnline.viewmodels.AuthViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthFragment : BaseFragment(), TextWatcher {

    private val viewModel: AuthViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is the lifecycle owner here, and LiveData delivers only once it is started,
        // after the view is inflated, so the requireView calls inside the observers find the
        // layout.
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.auth_fragment, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.getAuthToken()
        enableListeners()
        // This runs after enableListeners, so the enter button starts disabled even if restored
        // text would pass the check. Only a later edit re-runs afterTextChanged and can enable it.
        initView()
    }

    private fun initView() {
        requireView().findViewById<MaskedEditText>(R.id.phone).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Focus moves to the PIN field only when the phone text is exactly 17 characters.
                // This watcher runs alongside the fragment's own watcher on the same field.
                if (s!!.length == 17) requireView().findViewById<TextInputEditText>(R.id.pin).apply {
                    requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        requireView().findViewById<MaterialButton>(R.id.enterButton).apply {
            isEnabled = false
        }
    }

    private fun enableListeners() {
        requireView().findViewById<TextInputEditText>(R.id.pin).addTextChangedListener(this)
        requireView().findViewById<MaskedEditText>(R.id.phone).addTextChangedListener(this)

        requireView().findViewById<MaterialButton>(R.id.registerHint).setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.go_to_registration)
        }

        requireView().findViewById<AppCompatTextView>(R.id.recoverPassword).setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.go_to_pass_recovery)
        }

        // The phone goes through getPhone380 from the mask-free rawText, while the PIN is sent as
        // typed.
        requireView().findViewById<MaterialButton>(R.id.enterButton).setOnClickListener {
            viewModel.authUserByPhone(
                getPhone380(requireView().findViewById<MaskedEditText>(R.id.phone).rawText.toString()),
                requireView().findViewById<TextInputEditText>(R.id.pin).text.toString()
            )
        }
    }

    /**
     * Both fields share this watcher, so an edit to either one rechecks both texts. Example: PIN
     * "1234" with a 17-character phone enables the button, while PIN "123" or a 16-character phone
     * disables it.
     */
    override fun afterTextChanged(s: Editable?) {
        requireView().findViewById<MaterialButton>(R.id.enterButton).isEnabled =
            requireView().findViewById<TextInputEditText>(R.id.pin).text!!.length >= 4 &&
                    requireView().findViewById<MaskedEditText>(R.id.phone).text!!.length == 17
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    private fun initViewModel() {
        viewModel.authUserResponse
            .observe(this, Observer {
                it?.let { isUserAuth ->
                    if (isUserAuth)
                        // Only true navigates; false or null does nothing. setFirstEnter(true)
                        // runs after navigate returns.
                        requireActivity().findNavController(R.id.nav_host_fragment)
                            .navigate(R.id.action_global_powerOff)
                            .also { viewModel.setFirstEnter(true) }
                }
            })

        viewModel.loadingVisibility.observe(this, Observer {
            it?.let { loadingVisibility ->
                requireView().findViewById<ProgressBar>(R.id.authProgressBar).apply {
                    visibility = loadingVisibility
                }
                // The button is disabled while the spinner shows and enabled when it hides. Any
                // other value, such as View.GONE, leaves the button unchanged.
                when (loadingVisibility) {
                    View.VISIBLE -> requireView().findViewById<MaterialButton>(R.id.enterButton).apply {
                        isEnabled = false
                    }
                    View.INVISIBLE -> requireView().findViewById<MaterialButton>(R.id.enterButton).apply {
                        isEnabled = true
                    }
                }
            }
        })

        // Each non-null message opens a dialog through BaseFragment's showDialogError.
        viewModel.errorMessage.observe(this, Observer {
            it?.let {
                showDialogError(it)
            }
        })
    }
}
