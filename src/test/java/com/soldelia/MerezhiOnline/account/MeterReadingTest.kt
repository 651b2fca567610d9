/*
 * End-to-end tests of the meter reading screen against the stub server. Each test saves an
 * account, opens it from the counters tab and enters readings for each zone. It then attaches
 * photos from the camera or the gallery, grants or withholds location, and checks the dialogs and
 * the lines the server logged. Zones are numbered 1 to 3 and map onto the screen's three zone rows
 * and photo tiles. Each test tries the send button in incomplete states first and expects it to be
 * refused there before it succeeds or fails at the server.
 */
package com.soldelia.MerezhiOnline.account

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class MeterReadingTest : AppTest() {

    /**
     * Zones count from 1, so zone 1 maps to list index 0.
     */
    private fun zone(zone: Int): View = view(listOf(R.id.zoneOne, R.id.zoneTwo, R.id.zoneThree)[zone - 1])
    private fun tile(zone: Int): View = view(listOf(R.id.photoZoneOne, R.id.photoZoneTwo, R.id.photoZoneThree)[zone - 1])
    private fun field(zone: Int, id: Int) = zone(zone).findViewById<EditText>(id).text.toString()
    private fun enter(zone: Int, reading: String) {
        zone(zone).findViewById<EditText>(R.id.amount).setText(reading)
        // Setting the text alone does not update the difference, so the test waits a little over
        // 600 ms of wall time while waitFor keeps the looper running.
        val debounced = System.currentTimeMillis() + 600
        waitFor("difference") { System.currentTimeMillis() > debounced }
    }

    /** Signs in, saves [account] and opens its meter reading from the counters tab, camera and storage allowed. */
    private fun openMeterReading(account: String) {
        signIn()
        // The permissions are granted before the screen is used, so adding photos does not stop at
        // a permission request.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        installCamera()
        saveAccount(account)
        tab(R.id.countersFragment)
        val list = view(R.id.recyclerView) as RecyclerView
        // Exactly one row is expected because only one account was saved.
        waitFor("counter row") { list.childCount == 1 }
        list.getChildAt(0).findViewById<View>(R.id.itemLayout).performClick()
        waitForScreen(R.id.scanCounterFragment)
        // The address loads in the background; a non-empty fullAddress shows that the account
        // lookup has arrived.
        waitFor("account") { text(R.id.fullAddress).isNotEmpty() }
    }

    private fun allowLocation(latitude: Double?) {
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // A null latitude grants the permission but sets no last known location, which the server
        // then logs as "place null,null".
        latitude ?: return
        val manager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { this.latitude = latitude; longitude = 30.52 })
    }

    @Test
    fun `three-zone meter reading with photos reaches the server and its message shows`() {
        openMeterReading("2000000033")
        assertEquals("Дім 2000000033", text(R.id.accountName))
        // The previous readings come from the stub server's data for this account.
        assertEquals(listOf("4500", "6100", "2750"), (1..3).map { field(it, R.id.prevAmount) })
        assertEquals(listOf("Пик", "Полупик", "Ночь"), (1..3).map { zone(it).findViewById<TextView>(R.id.namePrev).text })
        enter(1, "4620"); enter(2, "6100"); enter(3, "2800")
        // The differences are 4620−4500=120, 6100−6100=0 and 2800−2750=50.
        assertEquals(listOf("120", "0", "50"), (1..3).map { field(it, R.id.total) })

        // Zone 1 uses the camera and the other zones use the gallery, so both sources reach the
        // upload.
        addPhoto(tile(1), picture("peak"), camera = true)
        addPhoto(tile(2), picture("half"), camera = false)
        addPhoto(tile(3), picture("night"), camera = false)
        allowLocation(50.45)
        click(R.id.yellowButton)
        // The first dialog asks for confirmation; the dialog after it carries the server's
        // message, shown as it arrives.
        confirmDialog()

        assertEquals("Показання прийнято: зона 1: 4620 (+120), зона 2: 6100 (+0), зона 3: 2800 (+50)", dialogMessage())
        val log = server.log.joinToString("\n")
        // Latitude 50.45 comes from allowLocation, which always sets longitude 30.52.
        assertTrue(log, log.contains("stored meter reading #1: account 2000000033, counter 300789, place 50.45,30.52"))
        (1..3).forEach { assertTrue(log, Regex("meter reading #1 zone $it: .* photo http://\\S+/files/").containsMatchIn(log)) }
    }

    /**
     * The enter-data dialog means the screen refused to send. Dismissing it lets the next
     * dialogMessage see a new dialog.
     */
    private fun sendRefused() {
        click(R.id.yellowButton)
        assertEquals(activity.getString(R.string.scan_counter_enter_data), dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
    }

    private fun image(zone: Int) = tile(zone).findViewById<ImageView>(R.id.imageCounter).drawable

    @Test
    fun `day and night counter needs each shown zone's reading and photo, not below the previous, and long press resets a photo`() {
        openMeterReading("2000000022")
        // This account's meter shows only zones 1 and 3; zone 2's row and tile are GONE.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), (1..3).map { zone(it).visibility })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.VISIBLE), (1..3).map { tile(it).visibility })
        assertEquals(listOf("8200", "3100"), listOf(field(1, R.id.prevAmount), field(3, R.id.prevAmount)))
        sendRefused()
        // 3100 equals the previous night reading and is accepted.
        enter(1, "8300"); enter(3, "3100")
        addPhoto(tile(1), picture("day"), camera = false)
        // Sending is still refused because zone 3 has a reading but no photo.
        sendRefused()
        // The placeholder is kept so the wait can tell the loaded photo apart from it by identity.
        val placeholder = image(3)
        addPhoto(tile(3), picture("night"), camera = false)
        waitFor("night photo") { image(3).let { it != null && it !== placeholder } }
        val photo = image(3)
        enter(3, "3099")
        // 3099 is one below the previous 3100, so the difference shows -1 and sending is refused.
        assertEquals("-1", field(3, R.id.total))
        sendRefused()
        enter(3, "3100")
        click(R.id.yellowButton)
        // With every shown zone complete, the confirmation dialog appears; dismissing it sends
        // nothing.
        assertEquals(activity.getString(R.string.confirm_send), dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()

        // A long press asks to reset the photo; once confirmed, the tile shows a different
        // drawable and sending is refused again.
        assertTrue(tile(3).performLongClick())
        confirmDialog()
        waitFor("placeholder") { image(3).let { it != null && it !== photo } }
        sendRefused()
        addPhoto(tile(3), picture("night"), camera = true)

        allowLocation(null)
        click(R.id.yellowButton)
        confirmDialog()
        // Only the shown zones are reported: 8300−8200=+100 and 3100−3100=+0.
        assertEquals("Показання прийнято: зона 1: 8300 (+100), зона 3: 3100 (+0)", dialogMessage())
        assertTrue(server.log.toString(), server.log.contains("stored meter reading #1: account 2000000022, counter 200456, place null,null"))
    }

    @Test
    fun `refused location and the server's refusal show in dialogs`() {
        openMeterReading("2000000011")
        sendRefused()
        enter(1, "12345")
        addPhoto(tile(1), picture("meter"), camera = true)
        click(R.id.yellowButton)
        confirmDialog()
        // Without location permission the send stops at the location dialog, and no request
        // reaches the server.
        assertEquals(activity.getString(R.string.location_access), dialogMessage())
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(server.log.none { it.contains("send_meter_counter") })

        // the meter was replaced since the account was saved
        repo.getAccount("2000000011").also { repo.removeAccount("2000000011") }.let { it.counterNumber = "999"; repo.saveAccount(it) }
        // Location is now allowed, so the send reaches the server with counter 999; the server
        // refuses it, its message is shown and no reading is stored.
        allowLocation(50.45)
        click(R.id.yellowButton)
        confirmDialog()
        assertEquals("Номер лічильника не збігається", dialogMessage())
        assertTrue(server.log.none { it.startsWith("stored meter reading") })
    }
}
