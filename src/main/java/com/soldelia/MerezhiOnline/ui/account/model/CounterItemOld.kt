/*
 * Shows one address's counter details in a card: model, address, previous reading, sending date
 * and counter number. Its button opens the counter-scan screen with the latest readings of the
 * three zones. Missing values fall back to an empty string inside the formatted texts and to 0 for
 * the previous reading.
 */
package com.soldelia.MerezhiOnline.ui.account.model

import android.app.Activity
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.navigation.findNavController

import com.google.android.material.button.MaterialButton
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder

class CounterItemOld(val account: Addresses, val context: Activity?) :
    com.xwray.groupie.kotlinandroidextensions.Item() {
    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // With a null context, the model and date views are given null text, so they show nothing.
        viewHolder.containerView.findViewById<TextView>(R.id.counterModel).text =
            context?.resources?.getString(R.string.counters_model, account.modelCounter ?: "")

        viewHolder.containerView.findViewById<TextView>(R.id.countersAddress).text =
            account.fullAddress

        // Only zone 1's reading is shown here, and it shows 0 when either the zone or its reading
        // is missing.
        viewHolder.containerView.findViewById<TextView>(R.id.prevIndication).text =
            account.zone1?.latestReadings ?: "0"

        viewHolder.containerView.findViewById<TextView>(R.id.sendingDate).text =
            context?.resources?.getString(R.string.counters_date_sending, account.lastDateReading ?: "")

        // The counter-number string is parsed as HTML so its markup renders. With a null context,
        // the !! throws during bind.
        viewHolder.containerView.findViewById<AppCompatTextView>(R.id.countersNumber).text =
            HtmlCompat.fromHtml(context?.resources?.getString(R.string.counters_number, account.counterNumber ?: "")!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // A zone's key holds null in the bundle when that zone or its reading is missing. Unlike
        // CounterItem, a null context makes the tap throw because of the !!.
        viewHolder.containerView.findViewById<MaterialButton>(R.id.enterCounterData)
            .setOnClickListener { view: View ->
                val bundle = bundleOf(
                    "zone1" to account.zone1?.latestReadings,
                    "zone2" to account.zone2?.latestReadings,
                    "zone3" to account.zone3?.latestReadings
                )
                this.context!!.findNavController(R.id.nav_host_fragment)
                    .navigate(R.id.go_to_scan_counters, bundle)
            }
    }

    override fun getLayout(): Int = R.layout.item_counter_old

}
