/*
 * Shows power-off entries for the user's accounts and offers a shortcut to submitting meter
 * readings. On view creation it sets up the toolbar and the reading button, asks the view model to
 * load shutdown info, then observes the list and the loading state. Each list emission is kept as
 * addresses for navigation and flattened into Groupie items for the RecyclerView. The empty-state
 * text and bulb image show when no entries result.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textview.MaterialTextView
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment
import com.soldelia.MerezhiOnline.network.model.response.PowerOffResponse
import com.soldelia.MerezhiOnline.ui.account.model.ShutdownItem
import com.soldelia.MerezhiOnline.viewmodels.PowerOffViewModel
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber
import java.util.Calendar

class PowerOffFragment : BaseFragment() {

    /**
     * Resolved through Koin on first access, which happens in initView when getShutdownInfo is
     * called.
     */
    private val viewModel by lazy { getViewModel<PowerOffViewModel>() }

    /**
     * Last address list received from the view model; openMeterReading counts these addresses, not
     * the flattened power-off entries.
     */
    private var shutDownItems: List<PowerOffResponse.Address> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_power_off, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.i("onViewCreated")

        initView()
        initViewModel()
    }

    private fun initViewModel() {
        // Every emission, empty ones included, replaces the list; the empty branch in
        // initRecyclerView shows when no address has power-off entries.
        viewModel.shutdownList.observe(viewLifecycleOwner) { shutdownList ->
            shutDownItems = shutdownList
            initRecyclerView(shutdownList.toRecyclerListItem())
        }

        // Null emissions leave the progress bar unchanged; other values are applied directly as a
        // View visibility constant.
        viewModel.loadingVisibility.observe(viewLifecycleOwner) { visibility ->
            if (visibility != null) requireView().findViewById<ProgressBar>(R.id.shutdownProgressBar).visibility =
                visibility
        }
    }

    private fun initRecyclerView(list: List<ShutdownItem>) {
        Timber.i("initRecyclerView")

        // Emptiness is judged on the flattened items, so addresses whose mPowerOff lists are all
        // empty still show the empty state.
        if (list.isEmpty()) {
            requireView().findViewById<TextView>(R.id.bdText).visibility = View.VISIBLE

            requireView().findViewById<AppCompatImageView>(R.id.bulbBg).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.bdText).visibility = View.GONE

            requireView().findViewById<AppCompatImageView>(R.id.bulbBg).visibility = View.GONE
        }

        // A new adapter replaces the previous one on every emission.
        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            addAll(list)
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = groupAdapter
    }

    private fun initView() {

        showNeedSendMeterReading()


        requireView().findViewById<TextView>(R.id.toolbarTittle).text =
            resources.getString(R.string.power_off_toolbar_tittle)

        // Runs before the observers in initViewModel are registered, so results reach the screen
        // only through those observers.
        viewModel.getShutdownInfo()

        requireView().findViewById<MaterialTextView>(R.id.sendMeterReading).setOnClickListener {
            openMeterReading()
        }
    }

    private fun showNeedSendMeterReading() {

        // Uses the device's default time zone; in a 30-day month the button shows only on the 1st
        // and the 30th, and in February of a non-leap year only on the 1st and the 28th.
        val today = Calendar.getInstance()
        val lastDayOfMonth = today.getActualMaximum(Calendar.DAY_OF_MONTH)
        val currentDay = today.get(Calendar.DAY_OF_MONTH)

        if (currentDay == 1 || currentDay == lastDayOfMonth) {
            requireView().findViewById<MaterialTextView>(R.id.sendMeterReading).visibility =
                View.VISIBLE

        } else {
            requireView().findViewById<MaterialTextView>(R.id.sendMeterReading).visibility =
                View.GONE
        }

    }

    /**
     * Produces one item per power-off entry, paired with the account's fullAddress, or null when
     * getAccount finds no account; two addresses with 2 and 0 entries yield 2 items.
     */
    private fun List<PowerOffResponse.Address>.toRecyclerListItem(): List<ShutdownItem> {
        val shutdownItemsList: MutableList<ShutdownItem> = mutableListOf()
        forEach { address ->
            address.mPowerOff.forEach { po ->
                shutdownItemsList.add(
                    ShutdownItem(
                        po,
                        viewModel.getAccount(address.mAccount)?.fullAddress
                    )
                )
            }
        }
        return shutdownItemsList
    }

    private fun openMeterReading() {
        // With exactly one address it opens the scan screen for that account, even if the address
        // has several entries; zero or several addresses open the counters list instead.
        if (shutDownItems.isNotEmpty() && shutDownItems.size == 1) {
            val bundle = bundleOf("account" to shutDownItems.first().mAccount)
            requireActivity().findNavController(R.id.nav_host_fragment).navigate(
                R.id.scanCounterFragment,
                bundle
            )
        } else {
            requireActivity().findNavController(R.id.nav_host_fragment).navigate(
                R.id.countersFragment
            )
        }
    }

    private fun shrinkFab() {
        viewLifecycleOwner.lifecycleScope.launch {

            // Waits four seconds.
            delay(
                4000
            )

        }

    }

}
