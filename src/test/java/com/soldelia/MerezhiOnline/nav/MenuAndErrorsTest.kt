/*
 * Tests for the bottom menu and for how failed calls are shown, built on AppTest's launch, signIn,
 * navigation and dialog helpers. select clicks a menu item and drains the main looper so the
 * navigation has landed before asserting. signInScreen leaves valid credentials typed but not
 * sent, so each error test decides when the request goes out. One test stops the shared server.
 * The other sets api.url to a local server made by answering, whose status and body change on each
 * pass of its loop.
 */
package com.soldelia.MerezhiOnline.nav

import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Bottom navigation, and errors and progress. */
class MenuAndErrorsTest : AppTest() {
    private val menu get() = activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view)

    private fun select(item: Int) {
        // check throws unless performClick reports that a listener handled the click.
        check(menu.findViewById<View>(item).performClick())
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun signInScreen() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        type(R.id.phone, PHONE.removePrefix("380"))
        type(R.id.pin, PIN)
    }

    @Test
    fun `the four menu items switch screens and reselecting does nothing`() {
        signIn()
        assertEquals(View.VISIBLE, menu.visibility)
        for (item in listOf(R.id.addressesFragment, R.id.countersFragment, R.id.otherFragment, R.id.powerOffFragment)) {
            select(item)
            waitForScreen(item)
            assertEquals(item, menu.selectedItemId)
            assertEquals(View.VISIBLE, menu.visibility)
        }
        val shown = fragment
        select(R.id.powerOffFragment)
        // The same fragment instance is still shown, so reselecting navigated nowhere.
        assertSame(shown, fragment)
        // Back returns to the previous item, so menu switches go onto the back stack.
        activity.onBackPressed()
        waitForScreen(R.id.otherFragment)
    }

    @Test
    fun `the menu is hidden on the sign-in and setup screens and shown on the others`() {
        signIn()
        // Each hidden screen is paired with the arguments it needs to open, or null.
        val hidden = mapOf(
            R.id.welcomeFragment to null, R.id.authorizationFragment to null, R.id.registerFragment to null,
            R.id.passRecoveryFragment to null, R.id.smsFragment to bundleOf("phone" to PHONE, "pin" to PIN),
            R.id.newAddressFragment to bundleOf("typeFragment" to 0), R.id.qrAddAccountFragment2 to null,
            R.id.confirmAccountFragment2 to null, R.id.messageFragment to null
        )
        for ((screen, args) in hidden) {
            // Each check starts from profile with the menu visible, so a GONE result is caused by
            // the screen under test.
            nav.navigate(R.id.profileFragment)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, menu.visibility)
            nav.navigate(screen, args)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(activity.resources.getResourceEntryName(screen), View.GONE, menu.visibility)
        }
    }

    @Test
    fun `with the server stopped a call shows progress, then the readable error`() {
        signInScreen()
        server.stop()
        // performClick is called directly so the progress state can be checked before the error
        // dialog.
        check(view(R.id.enterButton).performClick())
        assertEquals(View.VISIBLE, view(R.id.authProgressBar).visibility)
        assertFalse(view(R.id.enterButton).isEnabled)
        assertEquals(activity.getString(R.string.error_no_connection), dialogMessage())
        // After the error the bar is INVISIBLE, not GONE, and the button is enabled again.
        assertEquals(View.INVISIBLE, view(R.id.authProgressBar).visibility)
        assertTrue(view(R.id.enterButton).isEnabled)
        assertScreen(R.id.authorizationFragment)
    }

    @Test
    fun `an HTTP error and a broken answer show readable errors`() {
        // The lambda reads this var on each request, so reassigning it changes the next answer.
        var answer = 500 to "{}"
        val broken = answering { answer }
        try {
            // Set before signInScreen launches the app.
            System.setProperty("api.url", "http://127.0.0.1:${broken.address.port}")
            signInScreen()
            for ((status, body, text) in listOf(
                Triple(500, "{}", R.string.error_server),
                Triple(200, "<html>not json</html>", R.string.error_bad_response)
            )) {
                answer = status to body
                click(R.id.enterButton)
                assertEquals(activity.getString(text), dialogMessage())
                confirmDialog()
            }
        } finally {
            // This runs in finally, so the local server is stopped even when an assertion fails.
            broken.stop(0)
        }
    }
}
