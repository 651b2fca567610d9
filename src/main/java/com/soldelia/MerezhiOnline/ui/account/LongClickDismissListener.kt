/*
 * Dialog click handler that dismisses the dialog and ignores which button fired.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.content.DialogInterface

internal object LongClickDismissListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, which: Int) {
        di.dismiss()
    }
}
