/*
 * A screen for adding an account by its number, either typed in or scanned from a QR code. A typed
 * number longer than six characters goes to the view model's validateAccount. The observers then
 * show errors, toggle the progress bar, or store the loaded account and open the confirmation
 * screen. Both navigation paths pass on this fragment's "typeFragment" argument. Observers are
 * registered in onCreate and the views are set up in onViewCreated, so the view model's results
 * reach the views only while a view exists.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.utils.Singleton
import com.soldelia.MerezhiOnline.viewmodels.NewAddressViewModel
import kotlinx.android.synthetic.main.fragment_add_account.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class AddAccountFragment : BaseFragment() {
    private val viewModel: NewAddressViewModel by viewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment itself is the lifecycle owner, so the observers stay registered across view
        // recreation.
        initViewModel()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initViewModel() {
        viewModel.errorMessage.observe(this, Observer { error ->
            error?.let {
                showDialogError(error)
            }
        })

        viewModel.loadingVisibility.observe(this, Observer { visibility ->
            visibility?.let {
                // The value is a View visibility constant, applied directly to the progress bar.
                view!!.addAddressProgressBar.visibility = visibility
            }
        })

        viewModel.loadingAccount.observe(this, Observer { addresses ->
            Singleton.unconfirmedAccount = addresses
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.go_to_confirm_account, bundleOf(("typeFragment" to arguments?.getInt(
                    "typeFragment"))))
        })
    }

    private fun initView() {
        initBackArrow()
        view!!.toolbarImage.visibility = View.GONE
        view!!.toolbarTittle.text = getString(R.string.add_address_tittle)
        view!!.scanQr.setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment).navigate(
                R.id.go_to_qr_add_account, bundleOf(
                    (
                        "typeFragment"
                        to arguments?.getInt("typeFragment")
                    )
                )
            )
        }
        view!!.searchAddress.setOnClickListener {
            // The length check requires at least seven characters. "123456" shows the not-found
            // toast without calling the view model. The text is not trimmed, so spaces count
            // toward the length.
            if (view!!.accountET.text.toString().length > 6) {
                viewModel.validateAccount(view!!.accountET.text.toString())
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.qr_add_account_not_found),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
