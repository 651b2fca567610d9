/*
 * Lets the user reset the PIN for an account: they enter a phone number and a new PIN twice. The
 * fragment registers itself as text watcher on all three fields, so every edit recomputes whether
 * the action button is enabled. A tap sends only the normalized phone number to the view model's
 * changePin. The view model's LiveData then drive a progress indicator that locks the inputs,
 * error dialogs, and, once isSendSms turns true, navigation to the SMS screen with the phone, PIN
 * and a restore flag. The observers are registered in onCreate, before the view exists, and their
 * bodies reach the view through requireView.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.jakewharton.rxbinding2.widget.RxTextView
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.utils.getPhone380
import com.soldelia.MerezhiOnline.viewmodels.PinRestoreViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.fragment_pin_restore.view.*
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Фрагмент для сброса/изменения пин кода
 * Предназначен для доступа к аккаунту
 */
class PinRestoreFragment : BaseFragment(), TextWatcher {
    /**
     * Lazy, so the Koin lookup first happens when initViewModel registers its observers.
     */
    private val viewModel by lazy {
        getViewModel<PinRestoreViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    private fun initViewModel() {

        viewModel.loadingVisibility.observe(this, Observer {
            it?.let { visibility ->
                requireView().progressBar.visibility = visibility

                // VISIBLE disables the button and all three fields while a request runs, and
                // INVISIBLE enables all four again. Any other value, such as GONE, changes only
                // the progress bar.
                when (visibility) {
                    View.VISIBLE -> {
                        requireView().yellowButton.isEnabled = false
                        requireView().phone.isEnabled = false
                        requireView().pin.isEnabled = false
                        requireView().pinConfirm.isEnabled = false
                    }

                    View.INVISIBLE -> {
                        requireView().yellowButton.isEnabled = true
                        requireView().phone.isEnabled = true
                        requireView().pin.isEnabled = true
                        requireView().pinConfirm.isEnabled = true
                    }
                }
            }
        })

        viewModel.errorMessage.observe(this, Observer {
            it?.let { error ->
                showDialogError(error)
            }
        })

        // A false value is ignored. On true, the phone is normalized with getPhone380 from the
        // field's rawText, the PIN is taken from the first PIN field, and isRestore is set to
        // true. Navigation goes through the activity's nav host.
        viewModel.isSendSms.observe(this, Observer {
            if (it) {

                val phone = requireView().phone
                val pin = requireView().pin
                val arguments = bundleOf("phone" to getPhone380(phone.rawText.toString()), "pin" to "${pin.text}", "isRestore" to true)

                requireActivity().findNavController(R.id.nav_host_fragment).navigate(R.id.smsFragment, arguments)

            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pin_restore, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        initBackArrow()
        requireView().toolbarTittle.text = getString(R.string.pass_tittle)
        requireView().toolbarImage.visibility = View.GONE
        // The button starts disabled and stays that way until afterTextChanged finds all fields
        // valid.
        requireView().yellowButton.isEnabled = false
        requireView().yellowButton.text = getString(R.string.pass_recover)

        requireView().yellowButton.setOnClickListener {
            // Only the phone goes to changePin. The new PIN reaches the next screen later, in the
            // isSendSms navigation bundle.
            viewModel.changePin(getPhone380(requireView().phone.rawText.toString()))
        }
        //Добавил логику чтобы после ввода номера телефона курсор переходил на следующий пункт
        requireView().phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Focus moves to the PIN field once the phone text reaches 17 characters, the same
                // length afterTextChanged requires.
                if (s?.length!! == 17)
                    requireView().pin.requestFocus()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // These are separate from the focus watcher above, so each phone edit runs both watchers.
        requireView().phone.addTextChangedListener(this)
        requireView().pin.addTextChangedListener(this)
        requireView().pinConfirm.addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Example: phone text of length 17, PIN "1234" and confirmation "1234" enable the button.
     * Confirmation "1235" or PIN "123" disables it. The PINs are compared as strings, by content.
     */
    override fun afterTextChanged(s: Editable?) {
        requireView().yellowButton.isEnabled = (requireView().phone.text!!.length == 17) &&
                (requireView().pin.text!!.length >= 4) &&
                (requireView().pinConfirm.text!!.length >= 4) &&
                (requireView().pin.text.toString() == requireView().pinConfirm.text.toString())
    }

    private fun subscribeToPin() {
        setSubscription(
                RxTextView
                        .textChanges(requireView().pin)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            if (it.length < 4) {
                                requireView().pin.error = getString(R.string.pass_hint)
                            }
                        }, { }))
    }
}
