/*
 * Lets the user type a message, confirm it, and send it through AddressesViewModel. It also offers
 * two phone numbers that open the dialer when tapped. Observers are registered in onCreate, before
 * any view exists, and the views are wired in onViewCreated. The text watcher enables the send
 * button only while the field holds text. The send result comes back through sendMsgStatus and is
 * shown as a toast.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.viewmodels.AddressesViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class SendInfoFragment : BaseFragment(), TextWatcher {
    /**
     * Koin supplies this lazily. It is shared by the observers and by the send call in the confirm
     * dialog.
     */
    private val viewModel: AddressesViewModel by viewModel()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These observers use the fragment itself as lifecycle owner, so each fragment instance
        // registers them once, not once per view.
        initViewModels()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.fragment_send_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView relies on requireView(), so it can run only after onCreateView has returned the
        // inflated layout.
        initView()
    }

    private fun initView() {
        initBackArrow()
        (requireView().findViewById(R.id.toolbarTittle) as TextView).text =
            getString(R.string.info_address_info_text)
        (requireView().findViewById(R.id.yellowButton) as MaterialButton).isEnabled = false

        (requireView().findViewById(R.id.msgText) as AppCompatEditText).addTextChangedListener(this)

        (requireView().findViewById(R.id.yellowButton) as MaterialButton).text =
            activity?.resources?.getString(R.string.send_info_button)

        (requireView().findViewById(R.id.yellowButton) as MaterialButton).setOnClickListener {
            // Sending always goes through a confirmation dialog, never straight from the button.
            showConfirmDialog()
        }
        (requireView().findViewById(R.id.phoneFirst) as TextView).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // The number is taken from the text the TextView shows. ACTION_DIAL only opens the
            // dialer with the number filled in and places no call.
            intent.data = Uri.parse("tel:" + (requireView().findViewById(R.id.phoneFirst) as TextView).text)
            startActivity(intent)
        }
        (requireView().findViewById(R.id.phoneSecond) as TextView).setOnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            // This repeats the first number's logic for the second TextView.
            intent.data = Uri.parse("tel:" + (requireView().findViewById(R.id.phoneSecond) as TextView).text)
            startActivity(intent)
        }
    }

    private fun initViewModels() {
        observeLoadingProgressBar(viewModel)

        viewModel.sendMsgStatus.observe(this, Observer {
            // Null values are ignored. True shows the success toast and false shows the failure
            // toast.
            it?.let { sendMsgStatus ->
                if (sendMsgStatus) {
                    showToast(requireActivity().resources.getString(R.string.send_info_success))
                } else if (!sendMsgStatus) {
                    showToast(requireActivity().resources.getString(R.string.send_info_fail))
                }
            }
        })
    }

    /**
     * Only afterTextChanged does work. This method and onTextChanged just satisfy TextWatcher.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * This runs after every edit. Typing "a" enables the button, and deleting it disables the
     * button again, matching the disabled state set in initView.
     */
    override fun afterTextChanged(s: Editable?) {
        (requireView().findViewById(R.id.yellowButton) as MaterialButton).isEnabled =
            (requireView().findViewById(R.id.msgText) as AppCompatEditText).text!!.isNotEmpty()
    }

    private fun showConfirmDialog() {

        // Cancel only dismisses. Yes sends the current field text and the "account" argument to
        // sendMsg, and the outcome arrives later through sendMsgStatus.
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).setTitle(R.string.error_title)
            .setTitle(getString(R.string.are_you_sure))
            .setMessage(getString(R.string.confirm_send))
            .setNegativeButton(getString(R.string.cancel))
            { dialog, _ ->
                dialog.dismiss()
            }
            .setPositiveButton(getString(R.string.yes))
            { _, _ ->
                viewModel.sendMsg(
                    (requireView().findViewById(R.id.msgText) as AppCompatEditText).text.toString(),
                    arguments?.getString("account", "")!!
                )

            }
            .create()
            .show()
    }

}
