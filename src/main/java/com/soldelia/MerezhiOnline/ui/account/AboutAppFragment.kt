/*
 * Shows the About screen: it inflates its layout, sets the toolbar title, hides the toolbar image
 * and writes the installed app's version name into the version text.
 */
package com.soldelia.MerezhiOnline.ui.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseFragment

class AboutAppFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_about_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Inside with(requireView()), findViewById and context resolve on the root view, while
     * getString comes from the fragment. requireView does not throw here because initView is
     * called only from onViewCreated.
     */
    private fun initView() = with(requireView()) {
        initBackArrow()
        findViewById<TextView>(R.id.toolbarTittle).text = getString(R.string.about_app_tittle)
        findViewById<AppCompatImageView>(R.id.toolbarImage).visibility = View.GONE
        // With flags 0, getPackageInfo reads this app's own package entry. If versionName is null,
        // null is passed to the app_version format as its argument.
        findViewById<AppCompatTextView>(R.id.version).text = getString(
            R.string.app_version,
            context?.packageManager?.getPackageInfo(requireContext().packageName, 0)?.versionName
        )
    }


}
