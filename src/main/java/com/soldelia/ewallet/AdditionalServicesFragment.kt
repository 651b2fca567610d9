package com.soldelia.ewallet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment

/**
 * The additional services screen opened from the address info: its toolbar with a title and the
 * back arrow.
 */
class AdditionalServicesFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_additional_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBackArrow()
        view.findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.additional_services_tittle)
    }
}
