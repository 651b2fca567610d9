/*
 * Shows a screen with a toolbar title and two swipeable tabs, each page built by
 * MessagePagerAdapter. Setup runs in initView once onViewCreated has been called, because it looks
 * views up through requireView. The adapter is set on the ViewPager2 before TabLayoutMediator
 * attaches, and the mediator labels each tab by its position.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment

class MessageFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_message, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var adapter: MessagePagerAdapter
    private fun initView() {
        initBackArrow()
        requireView().findViewById<TextView>(R.id.toolbarTittle).text =
            getString(R.string.crash_tittle)

        adapter = MessagePagerAdapter(this)
        viewPager = requireView().findViewById(R.id.pager)
        viewPager.adapter = adapter

        // attach() needs the pager's adapter to be set already, so this must stay after the
        // adapter line. The adapter reports two pages, so position 0 takes the first label and
        // position 1 falls to else.
        TabLayoutMediator(
            requireView().findViewById(R.id.tab_layout),
            viewPager
        ) { tab: TabLayout.Tab, position: Int ->
            tab.text = when (position) {
                0 -> getString(R.string.crash_crash_tittle)
                else -> getString(R.string.crash_violation_tittle)
            }
        }.attach()
    }
}
