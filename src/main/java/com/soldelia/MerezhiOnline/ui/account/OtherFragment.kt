/*
 * Drives a menu screen: initView, run from onViewCreated, sets the toolbar title and binds a click
 * handler to each row. Every handler looks up the NavController of the activity's
 * nav_host_fragment and navigates, so this fragment must be hosted in an activity that has that
 * nav host. Log out goes through a confirmation dialog and, only on the positive answer, clears
 * data through the Koin-provided OtherViewModel before moving to the welcome screen.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController

import com.google.android.material.button.MaterialButton
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.viewmodels.OtherViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class OtherFragment : BaseFragment() {

    /**
     * Koin resolves this lazily on first access, which happens only in the log-out confirmation.
     */
    private val viewModel: OtherViewModel by viewModel()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.toolbarTittle).text =
            resources.getString(R.string.other_toolbar_tittle)
        requireView().findViewById<TextView>(R.id.otherCrashReport).setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.action_other_to_messageFragment)
        }
        requireView().findViewById<MaterialButton>(R.id.logOut).setOnClickListener {
            // The negative button only dismisses the dialog. The positive one calls clearAllData
            // first and then navigates, so the welcome screen is reached only after that call.
            AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.attention_tittle)
                .setMessage(getString(R.string.other_log_out_message))
                .setNegativeButton(
                    getString(R.string.no)
                ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                .setPositiveButton(getString(R.string.yes)) { _: DialogInterface?, _: Int ->
                    viewModel.clearAllData()
                    requireActivity().findNavController(R.id.nav_host_fragment)
                        .navigate(R.id.action_global_welcomeFragment)
                }.create().show()
        }
        // This row and the next navigate by destination id rather than by an action id.
        requireView().findViewById<TextView>(R.id.otherProfile).setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.profileFragment)
        }
        requireView().findViewById<TextView>(R.id.otherAbout).setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.aboutAppFragment)
        }
    }

}
