/*
 * Small helpers on String and Context: a hex MD5 digest, a themed alert dialog with one close
 * button, and integer parsing that falls back to zero.
 */
package com.soldelia.MerezhiOnline.extension

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.soldelia.MerezhiOnline.R
import java.math.BigInteger
import java.security.MessageDigest

fun String.md5(): String {
        val md = MessageDigest.getInstance("MD5")
        // Signum 1 keeps the number positive, and toString(16) drops leading zero digits, so
        // padStart restores all 32 characters.
        return BigInteger(1, md.digest(toByteArray())).toString(16).padStart(32, '0')
    }

fun Context.showDialog(title: Int, message: String) {
        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setPositiveButton(getString(R.string.dialog_close)) { dialog, _ -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

fun String.toIntOrZero(): Int = try {
        toInt()
    } catch (e: NumberFormatException) {
        0
    }
