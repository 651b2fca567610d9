/*
 * Feeds the pager two pages, each a new CrashFragment whose arguments hold its position under
 * "typeFragment", so pages 0 and 1 differ only by that value.
 */
package com.soldelia.MerezhiOnline.ui.account

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

class MessagePagerAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): CrashFragment {
        val fragment = CrashFragment()
        fragment.arguments = bundleOf("typeFragment" to position)
        return fragment
    }
}
