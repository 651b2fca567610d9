package com.soldelia.MerezhiOnline.tmpresa

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class TmpResourcesASmokeTest : AppTest() {
    private fun dump(v: View, depth: Int = 0) {
        val id = if (v.id != View.NO_ID) try { activity.resources.getResourceEntryName(v.id) } catch (e: Exception) { "?" } else ""
        val t = (v as? TextView)?.let { " '" + it.text + "' hint='" + (it.hint ?: "") + "'" } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + " " + id + t + " vis=" + v.visibility)
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
    private fun go(id: Int, args: android.os.Bundle? = null) {
        nav.navigate(id, args)
        shadowOf(Looper.getMainLooper()).idle()
        waitForScreen(id)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        println("=== " + activity.resources.getResourceEntryName(id) + " bottomnav=" + activity.findViewById<View>(R.id.bottom_nav_view).visibility)
        dump(fragment.requireView())
    }

    @Test
    fun screens() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        dump(fragment.requireView())
        go(R.id.registerFragment)
        go(R.id.passRecoveryFragment)
        go(R.id.smsFragment, bundleOf("phone" to "380501112233", "pin" to "1111"))
        go(R.id.newAddressFragment, bundleOf("typeFragment" to 1))
        go(R.id.qrAddAccountFragment2)
        go(R.id.confirmAccountFragment2)
        controller.pause().stop().destroy()
        signIn()
        saveAccount("2000000011")
        go(R.id.addressesFragment)
        go(R.id.addressInfoFragment, bundleOf("account" to "2000000011"))
        go(R.id.sendInfoFragment, bundleOf("account" to "2000000011"))
        go(R.id.additionalServicesFragment)
        go(R.id.otherFragment)
        go(R.id.aboutAppFragment)
        nav.navigate(R.id.action_global_welcomeFragment)
        shadowOf(Looper.getMainLooper()).idle()
        println("backstack after logout: " + nav.currentDestination?.id + " prev=" + nav.previousBackStackEntry?.destination?.id)
    }
}
