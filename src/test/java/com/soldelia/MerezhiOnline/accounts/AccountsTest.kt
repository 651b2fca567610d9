/*
 * Robolectric tests of adding, confirming, renaming and deleting accounts, and of the screens
 * reached from an account, all run against the local test server. `AccountScreens` holds the
 * helpers these tests share, including those in `AccountRulesTest`: bottom-menu navigation,
 * reading laid-out list rows, a finger swipe that opens a row's menu, the look-up-and-confirm
 * flow, and QR pictures. Server calls are checked by counting matching lines in `server.log` with
 * `logged`.
 */
package com.soldelia.MerezhiOnline.accounts

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.utils.Singleton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Helpers for the account screens: bottom menu, list rows, the swipe menu, adding an account, a QR picture. */
abstract class AccountScreens : AppTest() {

    /**
     * The property is cleared after each test so a QR picture set by one test cannot be picked up
     * by the next one.
     */
    @After
    fun noCamera() {
        System.clearProperty("camera.picture")
    }

    fun menu(id: Int) {
        activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = id
        waitForScreen(id)
    }

    fun rows(list: Int): List<View> {
        // The test waits until the list has no pending layout, so its children match the current
        // data.
        waitFor("rows laid out") { (view(list) as RecyclerView).let { !it.isLayoutRequested } }
        val rv = view(list) as RecyclerView
        // Only attached children are returned; rows scrolled off screen are not included.
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    fun shown(id: Int) = view(id).visibility == View.VISIBLE

    /** Swipes the row's front to the start with the finger, opening its menu. */
    fun swipe(row: View) {
        val swipe = row.findViewById<View>(R.id.swipeContainer)
        // The swipe starts 5 px from the right edge at mid-height and moves left in 40 px steps
        // while x is above 5, and all events share one timestamp. For example, a width of 300
        // gives x values 295, 255, …, 15, and the gesture lifts at -25.
        val y = swipe.height / 2f
        var x = swipe.width - 5f
        val t = SystemClock.uptimeMillis()
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        while (x > 5f) {
            x -= 40f
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0))
        // Running the main looper lets work posted by the gesture finish before the caller taps
        // the revealed menu.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** On the new-address screen: looks the number up and confirms it under [name]. */
    fun addAccount(number: String, name: String) {
        waitForScreen(R.id.newAddressFragment)
        type(R.id.accountET, number)
        click(R.id.searchAddress)
        waitForScreen(R.id.confirmAccountFragment2)
        // An empty name is allowed here; `AccountRulesTest` relies on that to get the
        // short-address label.
        type(R.id.accountName, name)
        click(R.id.confirmAccount)
    }

    fun qrPicture(text: String): File {
        // Encodes the text as a 240 by 240 QR code. Set modules become black pixels and the rest
        // white, and the file is deleted when the JVM exits.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
        return File.createTempFile("qrcode", ".png").apply { deleteOnExit(); ImageIO.write(image, "png", this) }
    }

    /**
     * Counts log lines that contain the text anywhere. For example, "_account -> " matches both
     * `get_actual_account` and `get_address_by_account` entries.
     */
    fun logged(text: String) = server.log.count { text in it }
}

class AccountsTest : AccountScreens() {

    @Test
    fun `add by number - short is not found, other numbers go through get_actual_account, 2 directly`() {
        signIn()
        menu(R.id.addressesFragment)
        click(R.id.addAddressLayout)
        waitForScreen(R.id.newAddressFragment)
        // A 6-digit number is rejected locally with a toast, and no account request reaches the
        // server.
        type(R.id.accountET, "110001")
        click(R.id.searchAddress)
        assertEquals(activity.getString(R.string.qr_add_account_not_found), toast())
        assertEquals(0, logged("_account -> "))

        // A 7-digit number is first mapped by `get_actual_account`, here to 2000000011, and only
        // then is its address fetched.
        type(R.id.accountET, "1100011")
        click(R.id.searchAddress)
        waitForScreen(R.id.confirmAccountFragment2)
        assertEquals("2000000011", text(R.id.personalAccount))
        assertEquals(1, logged("POST /ewallet/v2/get_actual_account -> 200"))
        assertEquals(1, logged("POST /ewallet/v2/get_address_by_account -> 200"))

        activity.onBackPressed()
        waitForScreen(R.id.newAddressFragment)
        // A 10-digit number starting with 2 skips the mapping. The `get_actual_account` count
        // stays at 1 while address lookups rise to 2.
        type(R.id.accountET, "2000000022")
        click(R.id.searchAddress)
        waitForScreen(R.id.confirmAccountFragment2)
        assertEquals("2000000022", text(R.id.personalAccount))
        assertEquals(1, logged("get_actual_account"))
        assertEquals(2, logged("POST /ewallet/v2/get_address_by_account -> 200"))

        // the found account is lost (the process was restarted on this screen): confirm saves nothing
        Singleton.unconfirmedAccount = null
        click(R.id.confirmAccount)
        assertScreen(R.id.confirmAccountFragment2)
        assertEquals(0, repo.getAddresses().size)
    }

    @Test
    fun `add by QR - the camera's picture of a code is read and validated`() {
        signIn()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        // The QR screen reads its picture from this property. The encoded 7-digit number then
        // follows the same mapping route as typed input.
        System.setProperty("camera.picture", qrPicture("7000022").path)
        menu(R.id.addressesFragment)
        click(R.id.addAddressLayout)
        waitForScreen(R.id.newAddressFragment)
        click(R.id.scanQr)
        waitForScreen(R.id.qrAddAccountFragment2)
        // No tap is needed on the QR screen; reading the code moves on to confirmation by itself.
        waitForScreen(R.id.confirmAccountFragment2)
        assertEquals("2000000022", text(R.id.personalAccount))
        assertEquals(1, logged("POST /ewallet/v2/get_actual_account -> 200"))
    }

    @Test
    fun `confirm - a new user's first account shows its details, is saved by name, then power-off`() {
        launch()
        waitForScreen(R.id.authorizationFragment)
        click(R.id.registerHint)
        waitForScreen(R.id.registerFragment)
        type(R.id.phone, "671234567")
        type(R.id.pin, "2222")
        type(R.id.pinConfirm, "2222")
        click(R.id.yellowButton)
        waitForScreen(R.id.smsFragment)
        // The code is looked up under the full number with the 380 prefix added to the nine typed
        // digits.
        type(R.id.smsField, server.lastCode("380671234567")!!)
        click(R.id.yellowButton)
        waitForScreen(R.id.newAddressFragment)
        type(R.id.accountET, "2000000033")
        click(R.id.searchAddress)
        waitForScreen(R.id.confirmAccountFragment2)
        assertEquals("Одеса, просп. Морський, 3а, кв. 41", text(R.id.locality))
        assertEquals("Коваль Андрій Сергійович", text(R.id.fullName))
        assertEquals("300789", text(R.id.counterNumber))
        assertEquals("EC-0033", text(R.id.userEcCode))
        type(R.id.accountName, "Дача")
        click(R.id.confirmAccount)
        assertEquals(activity.getString(R.string.confirm_account_add_success), toast())
        // For a new user, confirming the first account leads to the power-off screen.
        waitForScreen(R.id.powerOffFragment)
        assertEquals(listOf("2000000033" to "Дача"), repo.getAddresses().map { it.account to it.accountName })
    }

    @Test
    fun `addresses - empty state, add, rename and delete by the swipe menu`() {
        signIn()
        menu(R.id.addressesFragment)
        // Before any account is saved, both empty-state views are shown.
        assertTrue(shown(R.id.addressBgIcon) && shown(R.id.address_bg_text))
        click(R.id.addAddressLayout)
        addAccount("2000000011", "Дім")
        waitForScreen(R.id.addressesFragment)
        val row = rows(R.id.recyclerViewAddresses).single()
        assertEquals("Дім" to "Київ, вул. Садова, 12, кв. 5", row.text(R.id.addressName) to row.text(R.id.addressLong))
        assertFalse(shown(R.id.addressBgIcon) || shown(R.id.address_bg_text))

        swipe(row)
        check(row.findViewById<View>(R.id.edit).performClick())
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editText).setText("Батьки")
        confirmDialog()
        assertEquals(activity.getString(R.string.addresses_rename_success), toast())
        assertEquals("Батьки", rows(R.id.recyclerViewAddresses).single().text(R.id.addressName))
        assertEquals("Батьки", repo.getAddresses().single().accountName)

        swipe(row)
        check(row.findViewById<View>(R.id.delete).performClick())
        confirmDialog()
        assertEquals(0, repo.getAddresses().size)
        assertEquals(0, rows(R.id.recyclerViewAddresses).size)
        assertTrue(shown(R.id.addressBgIcon) && shown(R.id.address_bg_text))
    }

    private fun openAddressInfo() {
        signIn()
        saveAccount("2000000011", "Дім")
        menu(R.id.addressesFragment)
        // Tapping a row's front opens the account's info screen.
        check(rows(R.id.recyclerViewAddresses).single().findViewById<View>(R.id.swipeContainer).performClick())
        waitForScreen(R.id.addressInfoFragment)
    }

    @Test
    fun `address info - details, light off reaches the server, additional services open`() {
        openAddressInfo()
        assertEquals(listOf("Дім", "Іваненко Іван Петрович", "2000000011", "100234", "EC-0011", "Київ, вул. Садова, 12, кв. 5"),
            listOf(R.id.accountName, R.id.fullName, R.id.personalAccount, R.id.counterNumber, R.id.userEcCode, R.id.locality).map(::text))
        click(R.id.infoUserLightOff)
        confirmDialog()
        assertEquals(activity.getString(R.string.send_info_success), toast())
        // The server log shows the light-off report stored once, with the signed-in phone.
        assertEquals(1, logged("stored light-off report #1: account 2000000011, phone $PHONE"))
        // back from another screen, the result is not told again
        val toasts = ShadowToast.shownToastCount()
        click(R.id.infoUserSendInfo)
        waitForScreen(R.id.sendInfoFragment)
        activity.onBackPressed()
        waitForScreen(R.id.addressInfoFragment)
        assertEquals(toasts, ShadowToast.shownToastCount())

        click(R.id.infoUserAdditionalServices)
        waitForScreen(R.id.additionalServicesFragment)
        assertEquals(activity.getString(R.string.additional_services_tittle), text(R.id.toolbarTittle))
    }

    @Test
    fun `send info - empty text can't be sent, confirmed text reaches the server`() {
        openAddressInfo()
        click(R.id.infoUserSendInfo)
        waitForScreen(R.id.sendInfoFragment)
        // The send button stays disabled until some text is typed.
        assertFalse(view(R.id.yellowButton).isEnabled)
        type(R.id.msgText, "Іскрить щиток")
        click(R.id.yellowButton)
        confirmDialog()
        assertEquals(activity.getString(R.string.send_info_success), toast())
        assertEquals(1, logged("stored message to energo #1: account 2000000011, phone $PHONE: Іскрить щиток"))
    }

    @Test
    fun `counters - rows open meter reading for their account, add comes back to counters`() {
        signIn()
        saveAccount("2000000022", "Дім")
        menu(R.id.countersFragment)
        val row = rows(R.id.recyclerView).single()
        assertEquals("Дім" to "Львів, вул. Липова, 7", row.text(R.id.addressName) to row.text(R.id.addressLong))
        check(row.findViewById<View>(R.id.itemLayout).performClick())
        waitForScreen(R.id.scanCounterFragment)
        // The meter reading screen gets the account number through its "account" argument.
        assertEquals("2000000022", fragment.requireArguments().getString("account"))

        activity.onBackPressed()
        waitForScreen(R.id.countersFragment)
        click(R.id.addCounter)
        addAccount("2000000033", "Дача")
        waitForScreen(R.id.countersFragment)
        // The newly added account appears after the existing one.
        assertEquals(listOf("Дім", "Дача"), rows(R.id.recyclerView).map { it.text(R.id.addressName) })
    }
}
