/*
 * Renders one saved address as a swipeable list row and handles its actions. Tapping the row opens
 * an address-info screen with the address fields in a bundle, and expanding the swipe menu wires
 * its edit and delete icons to confirmation dialogs. Both dialogs change the data through the
 * shared AddressesViewModel first and then update the shared GroupAdapter. The view model's
 * first-enter flag makes one row play a one-time swipe hint, and the hint clears that flag.
 */
package com.soldelia.MerezhiOnline.ui.account.model

import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.findNavController

import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.viewmodels.AddressesViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item

import io.sulek.ssml.OnSwipeListener
import io.sulek.ssml.SimpleSwipeMenuLayout

/**
 * Holds the address, the host activity (used for inflating views, showing dialogs and navigating),
 * the view model, and the adapter that contains this item, so the item can remove or redraw its
 * own row.
 */
class AddressItem(
    val account: Addresses,
    val activity: FragmentActivity,
    val viewModel: AddressesViewModel,
    private val groupAdapter: GroupAdapter<GroupieViewHolder>
) : Item() {
    override fun bind(viewHolder: com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder, position: Int) {
        val addressValue = viewHolder.containerView.findViewById<TextView>(R.id.addressName)
        addressValue.text = account.accountName

        val addressLong = viewHolder.containerView.findViewById<TextView>(R.id.addressLong)
        addressLong.text = account.fullAddress
        // The flag is cleared inside animateSwipe, so only the first row bound while it is true
        // plays the hint. Later binds skip it, including rebinds after notifyDataSetChanged.
        if (viewModel.isFirstEnter()) {
            val itemLayout = viewHolder.containerView.findViewById<ConstraintLayout>(R.id.itemLayout)
            animateSwipe(itemLayout)
        }

        viewHolder.containerView.findViewById<SimpleSwipeMenuLayout>(R.id.swipeContainer).setOnClickListener {
            openAddressInfo()
        }

        viewHolder.containerView.findViewById<SimpleSwipeMenuLayout>(R.id.swipeContainer).setOnSwipeListener(object : OnSwipeListener {
            override fun onSwipe(isExpanded: Boolean) {
                if (isExpanded) {
                    // The icon listeners are attached only when the menu expands, so taps on the
                    // icons do nothing before the first expansion. adapterPosition is read when
                    // the icon is clicked, not at bind time, so it reflects any rows removed above
                    // this one.
                    viewHolder.containerView.findViewById<ImageView>(R.id.edit).setOnClickListener {
                        showRenameDialog(viewHolder.adapterPosition)
                    }
                    viewHolder.containerView.findViewById<ImageView>(R.id.delete).setOnClickListener {
                        showDeleteDialog(it.context, viewHolder.adapterPosition)
                    }
                }
            }
        })
    }

    /**
     * On confirm, removes the account by its id, then refreshes the count, then drops this row at
     * the given position. The !! throws if the address has no id.
     */
    fun showDeleteDialog(context: Context, adapterPosition: Int) {
        AlertDialog.Builder(context, R.style.AlertDialogTheme)
            .setTitle(context.getString(R.string.addresses_delete_address))
            .setPositiveButton(context.getString(R.string.yes), { _, _ ->
                viewModel.removeAccount(account.account!!)
                viewModel.updateAddressesCount()
                groupAdapter.removeGroupAtAdapterPosition(adapterPosition)
            })
            .setNegativeButton(context.getString(R.string.no), { dialog, _ ->
                dialog?.dismiss()
            })
            .create()
            .show()
    }

    /**
     * The layout is inflated without a parent because the dialog hosts it. On confirm, the typed
     * text is written into the shared Addresses object in place, then saved, and every row is
     * redrawn so the new name appears. Empty text is saved as an empty name.
     */
    fun showRenameDialog(adapterPosition: Int) {
        val layout = activity.layoutInflater.inflate(R.layout.rename_account, null)

        AlertDialog.Builder(activity, R.style.AlertDialogTheme)
            .setMessage(activity.getString(R.string.confirm_account_hint))
            .setView(layout)
            .setPositiveButton(activity.getString(R.string.yes), { _, _ ->
                account.apply {
                    accountName = layout.findViewById<EditText>(R.id.editText).text.toString()
                }
                viewModel.saveAccount(account)
                groupAdapter.notifyDataSetChanged()
                Toast.makeText(this.activity, R.string.addresses_rename_success, Toast.LENGTH_SHORT).show()
            })
            .setNegativeButton(activity.getString(R.string.no), { dialog, _ ->
                dialog?.dismiss()
            })
            .create()
            .show()
    }

    override fun getLayout(): Int = R.layout.item_address_swipe_menu

    /**
     * The info screen receives the address fields under the keys fio, account, ecCode and
     * fullAddress, and it must read them by those exact keys.
     */
    private fun openAddressInfo() {
        val bundle = bundleOf(
            "fio" to account.fullName,
            "account" to account.account,
            "ecCode" to account.ecCode,
            "fullAddress" to account.fullAddress
        )
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.go_to_address_info, bundle)
    }

    // Slides the item aside and back once to hint at the swipe menu on first entry
    private fun animateSwipe(itemLayout: View) {
        // The row slides 450 pixels left over 800 ms, and the delayed post sends it back to x 0
        // after the same 800 ms, so the two moves run back to back.
        itemLayout.animate().x(-450f).y(0f).setDuration(800)

        Handler().postDelayed({
            itemLayout.animate().x(0f).y(0f)
        }, 800)

        viewModel.setFirstEnter(false)
    }
}
