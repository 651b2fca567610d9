/*
 * Click listener that dismisses the Snackbar passed in at construction, whatever view was clicked.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.view.View
import com.google.android.material.snackbar.Snackbar

internal class SnackbarDismissListener(private val snackbar: Snackbar) : View.OnClickListener {
    override fun onClick(view: View) {
        snackbar.dismiss()
    }
}
