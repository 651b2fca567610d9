/*
 * One row of a meter-reading form, for a single zone. bind keeps the view holder and registers the
 * item as a text watcher on the amount field. On each edit, afterTextChanged shows the difference
 * between the typed reading and the previous one. getCurrentAmount and afterTextChanged both read
 * through the saved holder, so bind must run before either is called.
 */
package com.soldelia.MerezhiOnline.ui.account.model

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import com.soldelia.MerezhiOnline.R
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import com.xwray.groupie.kotlinandroidextensions.Item
import kotlinx.android.synthetic.main.item_counter_meter_readind_v1.view.*

class SendReadingItem(
    private val mZone: String,
    private val mDate: String,
    private val mPrevAmount: String,
    val context: Context
) : Item(), TextWatcher {

    // Set only in bind. Reading it before the first bind throws
    // UninitializedPropertyAccessException.
    private lateinit var mViewHolder: GroupieViewHolder
    override fun getLayout(): Int {
        return R.layout.item_counter_meter_readind_v1
    }

    override fun bind(viewHolder: GroupieViewHolder, position: Int) {
        mViewHolder = viewHolder
        viewHolder.containerView.zoneName.text =
            context.getString(R.string.counters_send_zone, mZone)
        viewHolder.containerView.prevAmount.text = mPrevAmount
        // A recycled field drops the watcher of the item it showed before.
        (viewHolder.containerView.zoneAmount.tag as? TextWatcher)?.let { viewHolder.containerView.zoneAmount.removeTextChangedListener(it) }
        // Storing the watcher as the field's tag lets a later bind of the same field find it and
        // remove it.
        viewHolder.containerView.zoneAmount.tag = this
        viewHolder.containerView.zoneAmount.addTextChangedListener(this)
    }

    fun getCurrentAmount(): String {
        return "${mViewHolder.containerView.zoneAmount.text}"
    }

    fun getZoneNumber(): Int {
        // The zone string must be all digits, or toInt throws NumberFormatException.
        return mZone.toInt()
    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        // A typed value of 150 with a previous reading of 120 gives 30. A typed 100 gives -20,
        // which is shown as it is. An empty or non-numeric field, or a non-numeric previous
        // reading, gives 0.
        val currentValue =
            try {
                "${mViewHolder.containerView.zoneAmount.text}".toInt() - mPrevAmount.toInt()
            } catch (e: NumberFormatException) {
                0
            }
        mViewHolder.containerView.costAmount.text =
            context.getString(R.string.counters_send_cost_value, currentValue.toString())
    }

}
