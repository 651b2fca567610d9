/*
 * A Groupie list row that shows one photo, loaded from its Uri by Glide, with a delete button. The
 * row does not remove itself: a click passes the row's position to the Removable callback, which
 * does the removal.
 */
package com.soldelia.MerezhiOnline.ui.account.model

import android.net.Uri
import com.bumptech.glide.Glide
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.interfaces.Removable
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.photo_item.view.*

class PhotoItem(private val photoUri: Uri, val removable: Removable) : Item() {

    val uri: Uri get() = photoUri

    override fun getLayout(): Int {
        return R.layout.photo_item
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        Glide.with(viewHolder.containerView.photo)
            .load(photoUri.toString())
            .into(viewHolder.containerView.photo)

        viewHolder.containerView.delPhoto.setOnClickListener {
            // The adapter position is read when the click happens, not taken from the bound
            // position, so the index stays current after earlier rows are removed.
            removable.removeItem(viewHolder.adapterPosition)
        }

    }
}
