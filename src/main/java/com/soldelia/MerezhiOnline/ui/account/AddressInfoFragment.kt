/*
 * Shows the details of one saved address and offers three actions for it: send info, report a
 * light-off and open additional services. It looks up the address through AddressesViewModel using
 * the account string from the fragment arguments, then copies its fields into text views. A
 * confirmation dialog passes the light-off request to the view model. Two LiveData observers
 * registered in onCreate show its progress on the progress bar and the button, and report the
 * result as a toast.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.google.android.material.button.MaterialButton
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.viewmodels.AddressesViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddressInfoFragment : BaseFragment() {

    /**
     * Koin resolves this lazily on first read and binds it to this fragment's ViewModelStore. The
     * observers set up in onCreate and the calls made in initView therefore use the same instance.
     */
    private val viewModel: AddressesViewModel by viewModel()

    /**
     * Assigned in initView before any button listener is set, so the send-info and dialog handlers
     * always see it initialised.
     */
    lateinit var account: Addresses

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initViewModel()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_address_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * The observers are tied to the fragment rather than to its view lifecycle. LiveData delivers
     * only while the fragment is started, and by then the view exists, so requireView inside them
     * finds it.
     */
    private fun initViewModel() = viewModel.apply {

        loadingVisibility.observe(this@AddressInfoFragment, Observer {
            it?.let {
                requireView().findViewById<ProgressBar>(R.id.addressInfoProgressBar).visibility = it
                // VISIBLE disables the light-off button and INVISIBLE enables it again. Any other
                // value, such as GONE, changes only the progress bar and leaves the button as it
                // was.
                when (it) {
                    View.VISIBLE -> requireView().findViewById<MaterialButton>(R.id.infoUserLightOff).isEnabled = false
                    View.INVISIBLE -> requireView().findViewById<MaterialButton>(R.id.infoUserLightOff).isEnabled = true
                }
            }
        })

        lightOffResponse.observe(this@AddressInfoFragment, Observer {
            it?.let {
                // true shows the success toast and false shows the failure toast; a null value
                // shows nothing.
                if (it) showToast(getString(R.string.send_info_success))
                if (!it) showToast(getString(R.string.send_info_fail))
            }
        })
    }

    private fun initView() = with(requireView()) {
        initBackArrow()
        findViewById<AppCompatImageView>(R.id.toolbarImage).visibility = View.GONE
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.info_address_info_text)
        // Both !! operators throw if the account argument is missing or if getAccount finds no
        // match for it. This screen must therefore be opened with an account string in its
        // arguments.
        account = viewModel.getAccount(arguments?.getString("account")!!)!!
        findViewById<AppCompatTextView>(R.id.accountName).text = account.accountName
        findViewById<AppCompatTextView>(R.id.fullName).text = account.fullName
        findViewById<AppCompatTextView>(R.id.personalAccount).text = account.account
        findViewById<AppCompatTextView>(R.id.counterNumber).text = account.counterNumber
        findViewById<AppCompatTextView>(R.id.userEcCode).text = account.ecCode
        findViewById<AppCompatTextView>(R.id.locality).text = account.fullAddress

        findViewById<MaterialButton>(R.id.infoUserSendInfo).setOnClickListener {
            // The next screen receives the account under the same key that this fragment reads,
            // account.
            val bundle = bundleOf("account" to account.account)
            requireActivity().findNavController(R.id.nav_host_fragment).navigate(R.id.go_to_send_info, bundle)
        }
        findViewById<MaterialButton>(R.id.infoUserLightOff).setOnClickListener {
            showConfirmDialog()
        }
        findViewById<MaterialButton>(R.id.infoUserAdditionalServices).setOnClickListener {
            // Navigates by destination id and passes no arguments.
            requireActivity().findNavController(R.id.nav_host_fragment).navigate(R.id.additionalServicesFragment)
        }
    }


    /**
     * Only the positive button sends the light-off request, with the account's account field,
     * which must be non-null or its !! throws. Cancel just closes the dialog.
     */
    private fun showConfirmDialog() {

        // The second setTitle replaces the first, so the dialog's title is the are_you_sure text.
        val dialog: AlertDialog = AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.error_title)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.confirm_send))
                .setNegativeButton(getString(R.string.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setPositiveButton(getString(R.string.yes)) { _, _ ->
                    viewModel.sendLightOff(account.account!!)
                }
                .create()

        dialog.show()
    }
}
