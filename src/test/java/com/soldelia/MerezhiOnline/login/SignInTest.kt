/*
 * Robolectric tests that walk the sign-in flows against the shared test server: splash, phone and
 * PIN authorization, registration, SMS confirmation with its resend delay, SMS Retriever autofill
 * and PIN recovery. Each test launches the activity through AppTest and drives views with its
 * type, click and waitForScreen helpers. The server's log of sent SMS lines and its lastCode
 * supply the codes to enter. After each step, repo is checked for the stored token, phone and
 * fingerprint.
 */
package com.soldelia.MerezhiOnline.login

import android.content.Intent
import android.os.Looper
import android.view.View
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.utils.SMSCodeBroadcastReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.time.Duration

/** Splash, authorization, registration, SMS confirmation and autofill, PIN recovery. */
class SignInTest : AppTest() {
    /**
     * A number the test server does not know: registration accepts it where PHONE gets "already
     * registered", and PIN recovery refuses it.
     */
    private val newPhone = "380671234567"

    private fun enabled(id: Int) = view(id).isEnabled

    /** The error dialog's text, then closes it. */
    private fun error(): String = dialogMessage().also { confirmDialog() }

    /**
     * The activity goes through pause, stop and destroy before the next launch, so the new launch
     * starts only from what the first one stored in repo.
     */
    private fun relaunch() {
        controller.pause().stop().destroy()
        launch()
    }

    private fun fill(phone: String, pin: String, confirm: String? = null) {
        // The phone field takes the number without the 380 country code, so "380671234567" is
        // typed as "671234567". A number without that prefix is typed unchanged.
        type(R.id.phone, phone.removePrefix("380"))
        type(R.id.pin, pin)
        // Null on the authorization screen, which has no PIN confirmation field.
        confirm?.let { type(R.id.pinConfirm, it) }
    }

    /**
     * The colon ends the match, so a phone number that is a prefix of a longer one does not count
     * that number's SMS.
     */
    private fun smsCount(phone: String) = server.log.count { it.startsWith("SMS to $phone:") }

    /** From the start to the SMS screen of a new registration. */
    private fun register(phone: String) {
        launch()
        waitForScreen(R.id.authorizationFragment)
        click(R.id.registerHint)
        fill(phone, "1234", "1234")
        click(R.id.yellowButton)
        waitForScreen(R.id.smsFragment)
    }

    /** Resend is off for 30 s, then asks the server for a new code. */
    private fun resendAfter30s(phone: String) {
        assertFalse(enabled(R.id.resendSms))
        // This advances the main looper's clock by 30 s and runs the delayed tasks that fall due,
        // so the countdown ends without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertTrue(enabled(R.id.resendSms))
        // The count is taken before the click, so waitFor sees the new SMS rather than the one
        // sent on registration.
        val sent = smsCount(phone)
        click(R.id.resendSms)
        waitFor("a new code") { smsCount(phone) > sent }
        // A new 30 s wait starts after each resend.
        assertFalse(enabled(R.id.resendSms))
    }

    /**
     * The message is null for statuses such as TIMEOUT that carry no SMS.
     */
    private fun smsBroadcast(status: Int, message: String? = null) = Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
        .putExtra(SmsRetriever.EXTRA_STATUS, Status(status))
        .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message)

    @Test
    fun `splash leads to authorization without a fingerprint and to power-off with one`() {
        launch()
        assertScreen(R.id.welcomeFragment)
        waitForScreen(R.id.authorizationFragment)
        controller.pause().stop().destroy()
        signIn()
        relaunch()
        // The splash shows first, then goes to power-off because signIn left a fingerprint in
        // repo.
        assertScreen(R.id.welcomeFragment)
        waitForScreen(R.id.powerOffFragment)
    }

    @Test
    fun `authorization needs a full phone and PIN, rejects a wrong PIN and signs in with the right one`() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.bottom_nav_view).visibility)
        click(R.id.registerHint)
        waitForScreen(R.id.registerFragment)
        activity.onBackPressed()
        waitForScreen(R.id.authorizationFragment)
        click(R.id.recoverPassword)
        waitForScreen(R.id.passRecoveryFragment)
        activity.onBackPressed()
        waitForScreen(R.id.authorizationFragment)

        assertFalse(enabled(R.id.enterButton))
        // The phone is one digit short. The next fill gives a full phone with a three-digit PIN,
        // and both keep the button off.
        fill(PHONE.dropLast(1), PIN)
        assertFalse(enabled(R.id.enterButton))
        fill(PHONE, "111")
        assertFalse(enabled(R.id.enterButton))
        // A full but wrong PIN turns the button on, since the check is only on length.
        type(R.id.pin, "2222")
        assertTrue(enabled(R.id.enterButton))
        click(R.id.enterButton)
        assertEquals("Невірний номер телефону або PIN", error())
        assertScreen(R.id.authorizationFragment)
        // A refused sign-in leaves no token saved.
        assertEquals("", repo.getAuthToken())

        type(R.id.pin, PIN)
        click(R.id.enterButton)
        waitForScreen(R.id.powerOffFragment)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.bottom_nav_view).visibility)
        assertEquals(PHONE, repo.getPhone())
        assertTrue(GlobalContext.get().koin.get<Retrofit>().baseUrl().isHttps)
        // The trailing space stops a token from matching a longer one that begins with it.
        assertTrue(server.log.any { it.contains("issued token ${repo.getAuthToken()} ") })
        assertTrue(repo.getFingerPrint().isNotEmpty())
        assertTrue(repo.isFirstEnter())
    }

    @Test
    fun `registration sends a code to a new phone and refuses a registered one`() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        click(R.id.registerHint)
        waitForScreen(R.id.registerFragment)
        assertFalse(enabled(R.id.yellowButton))
        fill(PHONE, "1234", "1234")
        click(R.id.yellowButton)
        assertEquals("Цей номер уже зареєстровано", error())
        assertScreen(R.id.registerFragment)

        fill(newPhone, "5678", "5678")
        click(R.id.yellowButton)
        waitForScreen(R.id.smsFragment)
        assertEquals(newPhone, fragment.requireArguments().getString("phone"))
        assertEquals("5678", fragment.requireArguments().getString("pin"))
        // Exactly one SMS is sent; the refused attempt with PHONE sent none.
        assertEquals(1, smsCount(newPhone))
    }

    @Test
    fun `the SMS code activates the user, a wrong one is refused and resend waits 30 s`() {
        register(newPhone)
        val first = server.lastCode(newPhone)!!
        // This gives a different four-digit code by wrapping: 0415 gives "0416", and 9999 gives
        // (9999 + 1) % 10000 = 0, shown as "0000".
        type(R.id.smsField, "%04d".format((first.toInt() + 1) % 10000))
        click(R.id.yellowButton)
        assertEquals("Невірний код із SMS", error())
        assertScreen(R.id.smsFragment)

        resendAfter30s(newPhone)
        // lastCode gives the code from the resend, not the first one.
        type(R.id.smsField, server.lastCode(newPhone)!!)
        click(R.id.yellowButton)
        waitForScreen(R.id.newAddressFragment)
        assertEquals(newPhone, repo.getPhone())
        assertTrue(repo.getAuthToken().isNotEmpty() && repo.getFingerPrint().isNotEmpty())
    }

    @Test
    fun `an SMS Retriever broadcast fills the code and a timeout unregisters the receiver`() {
        register(newPhone)
        val code = server.lastCode(newPhone)!!
        // A message in SMS Retriever form: the code line, then the app hash line.
        activity.sendBroadcast(smsBroadcast(CommonStatusCodes.SUCCESS, "<#> Код: $code\nFA+9qCX9VSu"))
        // This runs the broadcast's delivery, which is queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(code, text(R.id.smsField))

        // This checks whether any receiver registered on the application still listens for the SMS
        // Retriever action.
        val registered = { shadowOf(activity.application).registeredReceivers
            .any { it.intentFilter.hasAction(SmsRetriever.SMS_RETRIEVED_ACTION) } }
        assertTrue(registered())
        activity.sendBroadcast(smsBroadcast(CommonStatusCodes.TIMEOUT))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(registered())
    }

    @Test
    fun `PIN recovery confirms a restore code and the new PIN replaces the old one`() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        click(R.id.recoverPassword)
        waitForScreen(R.id.passRecoveryFragment)
        assertFalse(enabled(R.id.yellowButton))
        fill(PHONE, "2468", "2468")
        click(R.id.yellowButton)
        waitForScreen(R.id.smsFragment)
        assertTrue(fragment.requireArguments().getBoolean("isRestore"))
        assertTrue(server.log.last { it.startsWith("SMS to $PHONE:") }.endsWith("(PIN restore code)"))
        resendAfter30s(PHONE)

        // An account saved on this device: confirming leads to power-off instead of new-address.
        repo.saveAccount(Addresses("2000000011", "1", "Київ", street = "Хрещатик"))
        // With the account saved, confirming ends on power-off rather than on new-address.
        type(R.id.smsField, server.lastCode(PHONE)!!)
        click(R.id.yellowButton)
        waitForScreen(R.id.powerOffFragment)

        // Clearing stored data forces a new sign-in, where the old PIN is refused and the restored
        // one accepted.
        repo.clearAllPrefData()
        relaunch()
        waitForScreen(R.id.authorizationFragment)
        fill(PHONE, PIN)
        click(R.id.enterButton)
        assertEquals("Невірний номер телефону або PIN", error())
        type(R.id.pin, "2468")
        click(R.id.enterButton)
        waitForScreen(R.id.powerOffFragment)
    }

    @Test
    fun `register and restore buttons need a full phone and two equal PINs of 4+ digits`() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        // Both forms must apply the same validation, and back returns to authorization before the
        // next form is tried.
        for (link in listOf(R.id.registerHint, R.id.recoverPassword)) {
            click(link)
            fill(PHONE, "1234", "1234")
            assertTrue(enabled(R.id.yellowButton))
            type(R.id.pinConfirm, "1235")
            assertFalse(enabled(R.id.yellowButton))
            fill(PHONE, "123", "123")
            assertFalse(enabled(R.id.yellowButton))
            fill(PHONE.dropLast(1), "1234", "1234")
            assertFalse(enabled(R.id.yellowButton))
            activity.onBackPressed()
            waitForScreen(R.id.authorizationFragment)
        }
    }

    @Test
    fun `the SMS code is the digits of the message's first line, other statuses are ignored`() {
        val got = ArrayList<String>()
        val receiver = SMSCodeBroadcastReceiver()
        receiver.initSMSCodeListener(object : SMSCodeBroadcastReceiver.SMSCodeListener {
            override fun onCodeReceived(code: String) { got.add(code) }
            override fun onTimeout() { got.add("timeout") }
        })
        val context = org.robolectric.RuntimeEnvironment.getApplication()
        // Only the first line counts and its digits are joined: "12-34" gives "1234", and 5678 on
        // the second line is ignored.
        receiver.onReceive(context, smsBroadcast(CommonStatusCodes.SUCCESS, "Код 12-34 для входу\n5678"))
        // Leading zeros are kept.
        receiver.onReceive(context, smsBroadcast(CommonStatusCodes.SUCCESS, "0042"))
        // An ERROR status produces neither a code nor a timeout.
        receiver.onReceive(context, smsBroadcast(CommonStatusCodes.ERROR, "9999"))
        // An intent that is not an SMS Retriever broadcast and has no status is ignored.
        receiver.onReceive(context, Intent("other").putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "1111"))
        assertEquals(listOf("1234", "0042"), got)
    }

    @Test
    fun `PIN recovery of an unknown phone shows the server's error and stays`() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        click(R.id.recoverPassword)
        fill(newPhone, "2468", "2468")
        click(R.id.yellowButton)
        assertEquals("Номер не зареєстровано", error())
        assertScreen(R.id.passRecoveryFragment)
        // The form stays usable, so the number can be corrected.
        assertTrue(enabled(R.id.yellowButton) && enabled(R.id.phone))
    }
}
