/*
 * Shared fragment behaviour: once the view exists, it loads the user photo into the toolbar and
 * hides the keyboard. It also offers helpers for the keyboard, snackbar, toast and error dialog. A
 * Koin-injected ToolbarViewModel supplies the photo URI. Subclasses pass one Rx disposable through
 * setSubscription, and onDestroy disposes it. They pass a BaseViewModel to the observe methods so
 * its loading and error LiveData drive the progress bar, the yellow button and the error dialog.
 */
package com.soldelia.MerezhiOnline.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.findNavController

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.utils.getErrorReadable
import com.soldelia.MerezhiOnline.viewmodels.ToolbarViewModel

import io.reactivex.disposables.Disposable

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * A simple [Fragment] subclass.
 */
open class BaseFragment : Fragment() {

    /**
     * Holds the last disposable handed over; it is disposed in onDestroy, not when the view is
     * destroyed.
     */
    private var subscription: Disposable? = null

    private val viewModel by viewModel<ToolbarViewModel>()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initToolbarImage()
        hideKeyboard()
    }

    fun setSubscription(disposable: Disposable?) {
        subscription = disposable
    }

    fun hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        val view = requireActivity().currentFocus;
        if (view != null) {
            val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    fun showKeyboard(view: View) {
        val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun initBackArrow() {
        // Zeroes the title's padding before the navigation icon is set on the same toolbar.
        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbarTittle).setPadding(0,0,0,0)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.back_arrow)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // The arrow defers to the activity's back handling, so it acts like the system back
            // button.
            requireActivity().onBackPressed()
        }
    }

    private fun initToolbarImage() {
        // Layouts without a toolbar id skip the photo setup entirely.
        if (requireView().findViewById<Toolbar>(R.id.toolbar) != null) {
            setDefaultProfileImage()
        }
    }

    fun setDefaultProfileImage() {
        // Glide runs only for a non-empty URI; otherwise the image view keeps whatever the layout
        // gives it.
        if (!viewModel.getUserPhotoUri().isNullOrEmpty()) {
            Glide.with(requireContext())
                    .load(viewModel.getUserPhotoUri())
                    .apply(RequestOptions.circleCropTransform())
                    .into(requireView().findViewById<AppCompatImageView>(R.id.toolbarImage))
        }
        // The listener is attached even when no photo loaded, so tapping the image always opens
        // the profile screen.
        requireView().findViewById<AppCompatImageView>(R.id.toolbarImage).setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment).navigate(R.id.action_global_profileFragment)
        }
    }

    fun showSnackbarError(view: View, errorMessage: String) {
        val mySnackBar = Snackbar.make(view, errorMessage, Snackbar.LENGTH_SHORT)
        // The action button only dismisses the snackbar; its label comes from qr_add_close.
        mySnackBar?.setAction(R.string.qr_add_close) {
            mySnackBar.dismiss()
        }
        mySnackBar?.setActionTextColor(Color.GREEN)
        mySnackBar?.show()
    }

    fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    fun showDialogError(message: String) {
        AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme)
                .setTitle(R.string.error_title)
                .setMessage(getErrorReadable(message, requireContext()))
                .setPositiveButton(getString(R.string.dialog_close)) { dialog, _ ->
                    dialog.dismiss()
                }
                .create()
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    /**
     * Empty hook for subclasses to react to removal of the item at the given position.
     */
    open fun removeItem(position: Int) {
    }


    fun observeLoadingProgressBar(model: BaseViewModel) {
        // Observing with the fragment itself, not viewLifecycleOwner, ties the observer to the
        // fragment's own lifecycle.
        model.loadingVisibility.observe(this, Observer { visibility ->
            visibility?.let {
                requireView().findViewById<ProgressBar>(R.id.progressBar).visibility = it
                // VISIBLE disables the yellow button and INVISIBLE re-enables it; GONE changes
                // only the progress bar.
                if (it == View.VISIBLE) {
                    requireView().findViewById<MaterialButton>(R.id.yellowButton).isEnabled = false
                } else if (it == View.INVISIBLE) {
                    requireView().findViewById<MaterialButton>(R.id.yellowButton).isEnabled = true
                }
            }
        })
    }

    fun observeErrorMessage(model: BaseViewModel) {
        model.errorMessage.observe(this, Observer { errorMessage ->
            errorMessage?.let {
                showDialogError(it)
            }
        })
    }

}
