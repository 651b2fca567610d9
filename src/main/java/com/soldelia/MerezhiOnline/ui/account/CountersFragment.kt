/*
 * Lists counters, one CounterItem for each address from the view model, under a toolbar titled for
 * counters. onViewCreated sets the title and add button first, then builds the list. The button
 * opens the shared new-address screen with "typeFragment" set to 2. Unlike the addresses screen,
 * no adapter outlives the call and there is no empty-state handling.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.ui.account.model.CounterItem
import com.soldelia.MerezhiOnline.viewmodels.CountersViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import org.koin.androidx.viewmodel.ext.android.getViewModel

class CountersFragment : BaseFragment() {

    private val viewModel: CountersViewModel by lazy { getViewModel<CountersViewModel>() }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_counters, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

        // This runs on every view creation, so returning to the screen reloads the addresses.
        val addresses = viewModel.getAddresses()
        initRecyclerView(toRecyclerListItem(addresses))
    }

    private fun initView() {

        val tittleTxt = requireView().findViewById<TextView>(R.id.toolbarTittle)
        tittleTxt.text = resources.getString(R.string.counters_toolbar_tittle)

        val addCounterButton = requireView().findViewById<MaterialButton>(R.id.addCounter)
        addCounterButton.setOnClickListener {

            // Value 2 tells the shared new-address screen that it was opened from counters; the
            // addresses screen sends 1.
            val bundle = bundleOf("typeFragment" to 2)

            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.action_counters_to_newAddressFragment, bundle)
        }
    }

    private fun initRecyclerView(items: List<CounterItem>) {
        // A new adapter for each call, so rows are never added to an earlier list.
        val groupAdapter = GroupAdapter<GroupieViewHolder>()
        groupAdapter.addAll(items)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = groupAdapter
        }
    }

    private fun toRecyclerListItem(addresses: List<Addresses>): List<CounterItem> {

        // CounterItem gets a null activity if the fragment is detached.
        return addresses.map { CounterItem(it, activity) }
    }
}
