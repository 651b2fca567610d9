/*
 * Shows the unconfirmed account held in Singleton and lets the user name and save it.
 * onViewCreated fills the read-only fields first and then wires the toolbar and button. A tap on
 * confirm writes the typed name into that shared account object, passes the object to saveAccount,
 * and navigates to a destination chosen by the typeFragment argument.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.navigation.findNavController
import com.google.android.material.button.MaterialButton
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.utils.Singleton
import com.soldelia.MerezhiOnline.viewmodels.ConfirmAccountViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ConfirmAccountFragment : BaseFragment() {

    private val viewModel: ConfirmAccountViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_confirm_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each field reads Singleton.unconfirmedAccount directly. If there is no account, every
        // text is set to null and shows empty.
        getUserInfo()
        initView()
    }

    private fun initView() {
        initBackArrow()
        requireView().findViewById<TextView>(R.id.toolbarTittle).text =
            getString(R.string.confirm_account_toolbar_tittle)
        requireView().findViewById<AppCompatImageView>(R.id.toolbarImage).visibility =
            View.GONE
        requireView().findViewById<MaterialButton>(R.id.confirmAccount).setOnClickListener {
            // Without an unconfirmed account there is nothing to save, and the tap does nothing.
            Singleton.unconfirmedAccount ?: return@setOnClickListener
            // The toast appears before saveAccount is called.
            Toast.makeText(
                requireContext(),
                resources.getString(R.string.confirm_account_add_success),
                Toast.LENGTH_SHORT
            )
                .show()

            // This changes the shared Singleton object itself, so any other reader of
            // unconfirmedAccount sees the new name too.
            Singleton.unconfirmedAccount?.let { account ->
                this@ConfirmAccountFragment.requireView().findViewById<AppCompatEditText>(R.id.accountName)
                    .let { accountName ->
                        account.accountName = accountName.text.toString()
                    }
            }

            viewModel.saveAccount(Singleton.unconfirmedAccount!!)

            // A missing argument reads as 0 and goes to the account flow. A null arguments bundle,
            // or any value other than 0, 1 or 2, matches no branch, and the fragment stays where
            // it is after saving.
            when (arguments?.getInt("typeFragment", 0)) {
                0 -> requireActivity().findNavController(R.id.nav_host_fragment)
                    .navigate(R.id.go_to_account_flow)
                1 -> requireActivity().findNavController(R.id.nav_host_fragment)
                    .navigate(R.id.addressesFragment)
                2 -> requireActivity().findNavController(R.id.nav_host_fragment)
                    .navigate(R.id.countersFragment)
            }
        }
    }

    private fun getUserInfo() {
        requireView().findViewById<AppCompatTextView>(R.id.locality).text =
            Singleton.unconfirmedAccount?.fullAddress
        requireView().findViewById<AppCompatTextView>(R.id.fullName).text =
            Singleton.unconfirmedAccount?.fullName
        requireView().findViewById<AppCompatTextView>(R.id.personalAccount).text =
            Singleton.unconfirmedAccount?.account
        requireView().findViewById<AppCompatTextView>(R.id.counterNumber).text =
            Singleton.unconfirmedAccount?.counterNumber
        requireView().findViewById<AppCompatTextView>(R.id.userEcCode).text =
            Singleton.unconfirmedAccount?.ecCode
    }
}
