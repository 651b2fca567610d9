/*
 * Hosts the app's navigation host fragment together with a bottom navigation bar, and sets a black
 * status bar on older devices. During onCreate, initBottomMenu links the bar to the host's
 * NavController, sends each item tap to the destination with the same id, and shows or hides the
 * bar as the destination changes. setContentView has to run first, because the fragment and view
 * lookups in initBottomMenu need the inflated layout.
 */
package com.soldelia.MerezhiOnline.ui.login

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.soldelia.MerezhiOnline.R
import timber.log.Timber

class LoginActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initBottomMenu()

        setStatusBarColor()
    }

    private fun initBottomMenu() {
        // The nullable cast gives null when no fragment has this id, and then none of the bar
        // setup runs.
        val navHostFragment = this.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
        navHostFragment?.let {
            val navController = it.navController
            val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottom_nav_view)
            bottomNavigationView?.setupWithNavController(navController)
            // Clearing the tint list stops the bar from recoloring its icons, so each icon is
            // drawn in its own colors.
            bottomNavigationView.itemIconTintList = null
            // This listener replaces the item-selected listener that setupWithNavController
            // installed, so taps go through this block. The destination listener added by that
            // setup still updates which item is checked.
            findViewById<BottomNavigationView>(R.id.bottom_nav_view)
                    .setOnNavigationItemSelectedListener {
                        // Tapping the item for the current destination returns false, so the
                        // selection stays as it is and the same destination is not pushed onto the
                        // back stack again.
                        if(it.itemId==navController.currentDestination?.id) {
                            Timber.i("id the same")
                            return@setOnNavigationItemSelectedListener false
                        }
                        // Each of the four known items navigates to the destination with the same
                        // id and returns true to mark it selected. Any other item id returns false
                        // and is ignored.
                        when (it.itemId) {
                            R.id.addressesFragment ->
                            {
                                findNavController(R.id.nav_host_fragment).navigate(R.id.addressesFragment)

                                return@setOnNavigationItemSelectedListener true }
                            R.id.countersFragment ->

                            {
                                findNavController(R.id.nav_host_fragment).navigate(R.id.countersFragment)

                                return@setOnNavigationItemSelectedListener true }
                            R.id.otherFragment ->

                            {
                                findNavController(R.id.nav_host_fragment).navigate(R.id.otherFragment)

                                return@setOnNavigationItemSelectedListener true }
                            R.id.powerOffFragment ->

                            {
                                findNavController(R.id.nav_host_fragment).navigate(R.id.powerOffFragment)

                                return@setOnNavigationItemSelectedListener true }
                            else -> return@setOnNavigationItemSelectedListener false
                        }
                    }
            // The NavController calls this for each later destination change and, when one exists,
            // for the current destination as soon as the listener is added. On the nine listed
            // destinations the bar is GONE, which frees its space for the host. On every other
            // destination the bar is shown.
            navController.addOnDestinationChangedListener { controller, destination, arguments ->
                if (destination.id == R.id.welcomeFragment || destination.id == R.id.authorizationFragment || destination.id == R.id.registerFragment || destination.id == R.id.passRecoveryFragment || destination.id == R.id.smsFragment || destination.id == R.id.newAddressFragment || destination.id == R.id.qrAddAccountFragment2 || destination.id == R.id.messageFragment || destination.id == R.id.confirmAccountFragment2) {
                    bottomNavigationView.visibility = View.GONE
                } else {
                    bottomNavigationView.visibility = View.VISIBLE
                }
                  }
        }
    }

    /**
     * Only API levels below 23 (Android 6.0) get a black status bar. On newer levels the window
     * keeps the status bar color from its theme.
     */
    private fun setStatusBarColor() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = Color.BLACK
        }


    }

    private fun initView() {
        findViewById<BottomNavigationView>(R.id.bottom_nav_view)
                .setOnNavigationItemSelectedListener {
                    when (it.itemId) {
                        R.id.addressesFragment ->
                        {
                            findNavController(R.id.nav_host_fragment).navigate(R.id.addressesFragment)


                            return@setOnNavigationItemSelectedListener true }
                        R.id.countersFragment ->

                        {
                            findNavController(R.id.nav_host_fragment).navigate(R.id.countersFragment)

                            return@setOnNavigationItemSelectedListener true }
                        R.id.otherFragment ->

                        {
                            findNavController(R.id.nav_host_fragment).navigate(R.id.otherFragment)

                            return@setOnNavigationItemSelectedListener true }
                        R.id.powerOffFragment ->

                        {
                            findNavController(R.id.nav_host_fragment).navigate(R.id.powerOffFragment)

                            return@setOnNavigationItemSelectedListener true }
                        else -> return@setOnNavigationItemSelectedListener false
                    }
                }
    }

}
