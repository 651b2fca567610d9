/*
 * Adds swipe-to-delete to the address list. Only left swipes are enabled and dragging is refused.
 * A completed swipe removes the account through the view model and then removes the row from the
 * adapter. While the user swipes, a colored background with a delete icon is painted behind the
 * row, and the row itself moves at a quarter of the finger's travel.
 */
package com.soldelia.MerezhiOnline.ui.account.model

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.viewmodels.AddressesViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

class AddressItemTouchHelper(
    private val adapter: GroupAdapter<GroupieViewHolder>,
    private val viewModel: AddressesViewModel,
    private val context: Context
) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The safe cast gives null for any row that is not an AddressItem, and the !! then throws.
        // It also throws for an address with a null id, so this helper must only be attached to
        // lists of AddressItem rows.
        viewModel.removeAccount((adapter.getItem(viewHolder.adapterPosition) as? AddressItem)?.account?.account!!)
        adapter.removeGroupAtAdapterPosition(viewHolder.adapterPosition)
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val colorDrawableBackground = ColorDrawable(context.resources.getColor(R.color.colorRemoveAddressBackground))
        val deleteIcon = context.resources.getDrawable(R.drawable.recycler, null)

        val itemView = viewHolder.itemView
        val itemHeight = itemView.height

        // The margin equals the vertical gap above the icon, so the icon sits as far from the
        // right edge as from the top. For example, a 200 px row with a 64 px icon gives a 68 px
        // margin.
        val iconMargin = (itemHeight - deleteIcon.intrinsicHeight) / 2
        val iconTop = itemView.top + (itemView.height - deleteIcon.intrinsicHeight) / 2
        val iconBottom = iconTop + deleteIcon.intrinsicHeight

        // Bounds are set only for a leftward offset. At a dX of 0 or more, both drawables keep
        // empty bounds and draw nothing.
        when {
            dX < 0 -> {
                deleteIcon.setBounds(
                    itemView.right - iconMargin - deleteIcon.intrinsicWidth,
                    iconTop,
                    itemView.right - iconMargin,
                    iconBottom
                )
                colorDrawableBackground.setBounds(
                    itemView.left,
                    itemView.top,
                    itemView.right,
                    itemView.bottom
                )
            }
        }

        colorDrawableBackground.draw(c)
        deleteIcon.draw(c)

        // Passing dX / 4 makes the row lag the finger. For example, a 400 px drag moves the row
        // only 100 px, revealing that much of the background and icon at the right edge.
        super.onChildDraw(c, recyclerView, viewHolder, dX / 4, dY, actionState, isCurrentlyActive)
    }

}
