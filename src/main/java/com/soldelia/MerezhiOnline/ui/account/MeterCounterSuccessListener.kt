/*
 * Once a location lookup succeeds, submits the meter readings through the fragment's view model,
 * inside a coroutine tied to the fragment's lifecycle. It gathers the account's counter number,
 * the coordinates, the amounts typed into the three zone blocks of the fragment's view and the
 * fragment's three photo paths. It then passes them to sendMeterCounter in that order.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.location.Location
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.tasks.OnSuccessListener
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.network.model.requests.Geodata
import kotlinx.coroutines.launch

internal class MeterCounterSuccessListener(
    private val fragment: SendCounterFragment,
    private val account: String,
) : OnSuccessListener<Location?> {
    /**
     * A null location still sends a reading, with both coordinates as the text "null", because
     * toString on a null Double? gives that string.
     */
    override fun onSuccess(location: Location?) {
        fragment.lifecycleScope.launch {
            // getAddresses must return an address with a counter number for this account, or the
            // !! operators throw.
            fragment.viewModel.sendMeterCounter(
                account,
                fragment.viewModel.getAddresses(account)!!.counterNumber!!,
                Geodata(location?.latitude.toString(), location?.longitude.toString()),
                try {
                    // If reading a zone's amount throws IndexOutOfBoundsException, the literal
                    // string "null" is sent for that zone; zones two and three follow the same
                    // rule.
                    fragment.requireView().findViewById<View>(R.id.zoneOne)
                        .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                } catch (e: IndexOutOfBoundsException) {
                    "null"
                },
                try {
                    fragment.requireView().findViewById<View>(R.id.zoneTwo)
                        .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                } catch (e: IndexOutOfBoundsException) {
                    "null"
                },
                try {
                    fragment.requireView().findViewById<View>(R.id.zoneThree)
                        .findViewById<AppCompatEditText>(R.id.amount).text.toString()
                } catch (e: IndexOutOfBoundsException) {
                    "null"
                },
                fragment.zone1PhotoPath,
                fragment.zone2PhotoPath,
                fragment.zone3PhotoPath
            )
        }
    }
}
