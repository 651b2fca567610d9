/*
 * A list row for one power-off entry, showing its date range, time range and the given address.
 * Emergency entries also show a status text and an emergency icon. Other entries hide the status
 * and clear the icon. Each branch resets every view that the other branch changes, so a recycled
 * row keeps nothing from the entry it showed before.
 */
package com.soldelia.MerezhiOnline.ui.account.model

import android.view.View
import com.bumptech.glide.Glide
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.network.model.response.PowerOffResponse
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.item_shutdown.view.*

class ShutdownItem(
    val powerOff: PowerOffResponse.Address.PowerOff, private val fullAddress: String?
) : Item() {
    override fun getLayout(): Int {
        return R.layout.item_shutdown
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        // Emergency == true => Аварийное отключение
        if (powerOff.mEmergency) {
            // fullAddress may be null; setting a null text leaves the field empty.
            viewHolder.containerView.shutdownDate.text = powerOff.mDateRange
            viewHolder.containerView.shutdownTime.text = powerOff.mTimeRange
            viewHolder.containerView.shutdownOffice.text = fullAddress
            viewHolder.containerView.textStatus.text = powerOff.mStatus
            viewHolder.containerView.textStatus.visibility = View.VISIBLE
            // The request is tied to shutdownDate's context, but the drawable is loaded into
            // imageStatus.
            Glide.with(viewHolder.containerView.shutdownDate)
                .load(R.drawable.emergency_off).into(viewHolder.containerView.imageStatus)
        } else {
            viewHolder.containerView.shutdownDate.text = powerOff.mDateRange
            viewHolder.containerView.shutdownTime.text = powerOff.mTimeRange
            viewHolder.containerView.shutdownOffice.text = fullAddress
            viewHolder.containerView.textStatus.visibility = View.GONE
            // Clearing cancels any pending load and empties imageStatus, so an emergency icon from
            // a reused row does not stay visible.
            Glide.with(viewHolder.containerView.shutdownDate).clear(viewHolder.containerView.imageStatus)
        }
    }
}
