/*
 * Base class for the Robolectric app tests. Before each test a fresh stub server starts and its
 * URL is published in the "api.url" system property; after each test the activity, the stored
 * data, Koin and the server are torn down. The helpers drive the UI as a user would (typing,
 * clicking, dialogs, toasts) and pump the main looper, so posted work and background calls finish
 * before a test asserts anything. A typical test calls launch or signIn, may call saveAccount,
 * then navigates with the view helpers. It finishes by checking the nav destination, a dialog
 * text, a toast or the stub server's log.
 */
package com.soldelia.MerezhiOnline

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.soldelia.MerezhiOnline.network.model.requests.AddressByAccountRequest
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.ui.login.LoginActivity
import com.soldelia.MerezhiOnline.utils.Sodium
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/**
 * Runs the app as its host would: Robolectric creates AppMerezhi and launches LoginActivity, with
 * the stub server answering both APIs through the "api.url" setting.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        const val PHONE = "380501112233"
        const val PIN = "1111"
    }

    lateinit var server: StubServer
    lateinit var controller: ActivityController<LoginActivity>
    val activity: LoginActivity get() = controller.get()
    val nav: NavController get() = activity.findNavController(R.id.nav_host_fragment)
    /**
     * Resolved from the global Koin context, so tests read and write the same storage the screens
     * use; it throws when no Koin context is running, which is why stopAll checks for one first.
     */
    val repo: MerezhiRepository get() = GlobalContext.get().koin.get()

    @Before
    fun startServer() {
        server = StubServer().start()
        // Set before the test launches anything, so the app's API calls go to this test's stub
        // server.
        System.setProperty("api.url", server.url)
    }

    @After
    fun stopAll() {
        // The isInitialized check lets tests that never launched an activity still tear down
        // cleanly.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Stored data is cleared while Koin still holds the repository; Koin is then stopped so
        // the next test starts a fresh container.
        GlobalContext.getOrNull()?.let { repo.clearAllDBData() }
        stopKoin()
        server.stop()
        System.clearProperty("api.url")
    }

    fun launch(): LoginActivity {
        // setup() runs the activity through create, start, resume and visible, so the first screen
        // is laid out when this returns.
        controller = Robolectric.buildActivity(LoginActivity::class.java).setup()
        return activity
    }

    /** Lets the main looper and the app's background calls run until [done] holds (10 s at most). */
    fun waitFor(what: String = "condition", done: () -> Boolean) {
        // Each round moves the main looper's clock forward by 100 ms, running posted and delayed
        // work, then sleeps 20 ms of real time so io threads can progress. The wait fails with the
        // given name after 10 s of wall time.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        // A final idle runs whatever the work that satisfied the condition has posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The resource entry name makes a timeout readable, e.g. "timed out waiting for
     * authorizationFragment".
     */
    fun waitForScreen(id: Int) = waitFor(activity.resources.getResourceEntryName(id)) {
        nav.currentDestination?.id == id
    }

    /**
     * This is the fragment the nav host is currently showing; !! fails at once when no fragment is
     * primary.
     */
    val fragment: Fragment
        get() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    fun view(id: Int): View = fragment.requireView().findViewById(id)

    fun text(id: Int): String = (view(id) as TextView).text.toString()

    fun type(id: Int, text: String) {
        (view(id) as EditText).setText(text)
        // Idling runs any work that text watchers posted before the test continues.
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun click(id: Int) {
        // performClick returns false when no listener is set, so a button that was never wired
        // fails here with a clear message.
        check(view(id).performClick()) { "no click listener" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The message of the newest alert dialog, once one shows. */
    fun dialogMessage(): String {
        waitFor("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The waitFor above guarantees this dialog exists and is showing.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        return dialog.findViewById<TextView>(android.R.id.message).text.toString()
    }

    fun confirmDialog() {
        waitFor("dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun toast(): String {
        // ShadowToast keeps its latest toast until it is reset, so an earlier toast would satisfy
        // this wait; tests that check a second toast call ShadowToast.reset() in between.
        waitFor("toast") { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Signs the stored user in through the authorization screen, as the sign-in test does. */
    fun signIn() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        // The phone field takes the number without its 380 prefix, so 501112233 is typed.
        type(R.id.phone, PHONE.removePrefix("380"))
        type(R.id.pin, PIN)
        click(R.id.enterButton)
        waitForScreen(R.id.powerOffFragment)
    }

    /** Saves an account the way the confirm screen does, under [name]. */
    fun saveAccount(account: String, name: String = "Дім $account") {
        // The lookup goes through the real repository to the stub server; first() throws
        // NoSuchElementException if no address comes back.
        val found = repo.getAccount(AddressByAccountRequest(Sodium.getMerezhiAuth(repo.getAuthToken(), account), account))
            .blockingGet().addresses.first()
        found.accountName = name
        repo.saveAccount(found)
    }

    /** A server on this machine that answers every request with [answer]'s status and body; stop it after use. */
    fun answering(answer: () -> Pair<Int, String>): HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            // Registered at the root path, so every request gets an answer; answer() runs once per
            // request, so the reply can change from one call to the next.
            createContext("/") { ex ->
                val (status, text) = answer()
                val body = text.toByteArray()
                // The exact body length is sent as Content-Length before the body is written.
                ex.sendResponseHeaders(status, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }

    /**
     * Checks the destination immediately, without waiting the way waitForScreen does.
     */
    fun assertScreen(id: Int) = assertEquals(id, nav.currentDestination?.id)
}
