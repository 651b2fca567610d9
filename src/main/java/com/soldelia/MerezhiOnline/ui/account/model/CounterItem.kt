/*
 * Shows one address as a counters list row with its name and full address. Tapping the row opens
 * the counter-scan screen and passes the address id under the key account.
 */
package com.soldelia.MerezhiOnline.ui.account.model

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.navigation.findNavController

import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

class CounterItem(val account: Addresses, val context: Activity?) :
    com.xwray.groupie.kotlinandroidextensions.Item() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        val addressValue = viewHolder.containerView.findViewById<TextView>(R.id.addressName)
        addressValue.text = account.accountName

        val addressLong = viewHolder.containerView.findViewById<TextView>(R.id.addressLong)
        addressLong.text = account.fullAddress


        viewHolder.containerView.findViewById<ConstraintLayout>(R.id.itemLayout)
            .setOnClickListener { view: View ->
                val bundle = bundleOf(
                    "account" to account.account,
                )
                // The context is nullable, and when it is null the tap does nothing instead of
                // throwing.
                context?.findNavController(R.id.nav_host_fragment)
                    ?.navigate(R.id.go_to_scan_counters, bundle)
            }
    }

    override fun getLayout(): Int = R.layout.item_counter

}
