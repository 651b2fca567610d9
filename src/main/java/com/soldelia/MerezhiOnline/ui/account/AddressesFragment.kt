/*
 * Shows the user's addresses as a list and an empty-state icon and text when the view model
 * reports zero items. When the view is created, initView sets the toolbar title and reads the
 * addresses from the view model. It turns each address into an AddressItem that also holds the
 * view model and the shared adapter, then puts that adapter into the RecyclerView. The add button
 * opens the new-address screen with "typeFragment" set to 1. Empty-state visibility follows the
 * view model's adapterCounts LiveData.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView

import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.ui.account.model.AddressItem
import com.soldelia.MerezhiOnline.viewmodels.AddressesViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import io.sulek.ssml.SSMLLinearLayoutManager

import org.koin.androidx.viewmodel.ext.android.getViewModel

class AddressesFragment : BaseFragment() {

    /**
     * Koin resolves this on first access, so it is only read once the fragment is attached.
     */
    private val viewModel: AddressesViewModel by lazy { getViewModel<AddressesViewModel>() }
    /**
     * Every AddressItem gets this one adapter, so an item can change the same list the
     * RecyclerView shows.
     */
    private val groupAdapter = GroupAdapter<GroupieViewHolder>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_addresses, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        adapterChangeCountListener()
    }

    private fun initView() {
        val tittleTxt = requireView().findViewById<TextView>(R.id.toolbarTittle)
        tittleTxt.text = resources.getString(R.string.address_toolbar_tittle)

        val addresses = viewModel.getAddresses()
        initRecyclerView(toRecyclerListItem(addresses))

        // The counters screen opens the same new-address screen with 2, so this value tells it
        // which screen called it.
        val bundle = bundleOf("typeFragment" to 1)
        val addAddressButton = requireView().findViewById<ConstraintLayout>(R.id.addAddressLayout)
        addAddressButton.setOnClickListener {
            requireActivity().findNavController(R.id.nav_host_fragment)
                .navigate(R.id.action_addressesFragment_to_newAddressFragment, bundle)
        }
    }

    private fun adapterChangeCountListener() {
        // The observer is bound to the view lifecycle and is dropped when the view is destroyed; a
        // null count leaves visibility as it was.
        viewModel.adapterCounts.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (it == 0) {
                    val imgIcon = requireView().findViewById<ImageView>(R.id.addressBgIcon)
                    imgIcon.visibility = View.VISIBLE
                    val bgText = requireView().findViewById<TextView>(R.id.address_bg_text)
                    bgText.visibility = View.VISIBLE
                } else {
                    val imgIcon = requireView().findViewById<ImageView>(R.id.addressBgIcon)
                    imgIcon.visibility = View.GONE
                    val bgText = requireView().findViewById<TextView>(R.id.address_bg_text)
                    bgText.visibility = View.GONE
                }
            }
        })
    }

    private fun initRecyclerView(items: List<AddressItem>) {
        // Clearing first means a repeat call replaces the rows instead of adding a second copy.
        groupAdapter.clear()
        groupAdapter.addAll(items)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewAddresses).apply {
            layoutManager = SSMLLinearLayoutManager(context)
            adapter = groupAdapter
        }
    }

    private fun toRecyclerListItem(addresses: List<Addresses>): List<AddressItem> {

        return addresses.map {
            // A null account field or a null lookup result throws here, so the whole list fails
            // instead of skipping that address.
            viewModel.getAccount(it.account!!)?.let { account ->
                AddressItem(
                    account,
                    requireActivity(),
                    viewModel,
                    groupAdapter
                )
            }!!
        }
    }
}
