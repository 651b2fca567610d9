/*
 * Robolectric tests of the error paths on the new-address and QR screens, and of the rule that
 * saving an account already in the list replaces it. Each test starts from `openNewAddress`, and
 * expected server calls are counted in the test server's log.
 */
package com.soldelia.MerezhiOnline.accounts

import android.Manifest
import android.content.pm.PackageManager
import com.soldelia.MerezhiOnline.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The error paths and store rules of the account screens. */
class AccountRulesTest : AccountScreens() {

    /**
     * Signs in, opens the addresses tab and taps the add tile, ending on the new-address screen.
     */
    private fun openNewAddress() {
        signIn()
        menu(R.id.addressesFragment)
        click(R.id.addAddressLayout)
        waitForScreen(R.id.newAddressFragment)
    }

    @Test
    fun `unknown numbers show the error dialog on both routes`() {
        openNewAddress()
        type(R.id.accountET, "2999999999")
        click(R.id.searchAddress)
        // The unknown 10-digit number is named in the not-found message.
        assertEquals("Особовий рахунок 2999999999 не знайдено", dialogMessage())
        confirmDialog()
        // A 7-digit number goes through `get_actual_account`. That call answers 404 here, which
        // the screen shows as the generic server error.
        type(R.id.accountET, "9999999")
        click(R.id.searchAddress)
        assertEquals(activity.getString(R.string.error_server), dialogMessage())
        assertEquals(1, logged("get_actual_account -> 404"))
        assertScreen(R.id.newAddressFragment)
        confirmDialog()

        // a server that finds no address and names no error: not found
        val none = answering { 200 to """{"addresses": []}""" }
        try {
            // The `api.url` property points the app at this server for the next lookup.
            System.setProperty("api.url", "http://127.0.0.1:${none.address.port}")
            type(R.id.accountET, "2999999999")
            click(R.id.searchAddress)
            assertEquals(activity.getString(R.string.qr_add_account_not_found), dialogMessage())
        } finally {
            // The `finally` block stops the extra server even when an assertion fails; the
            // argument 0 means no grace delay.
            none.stop(0)
        }
    }

    @Test
    fun `the QR screen tells of a refused permission and of a missing camera`() {
        openNewAddress()
        click(R.id.scanQr)
        waitForScreen(R.id.qrAddAccountFragment2)
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), asked.requestedPermissions.toList())
        // The denial is delivered through the activity, just as the system would call back.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Для сканирвания кода нужен доступ к камере", dialogMessage())
        confirmDialog()

        // With the permission granted, a new visit gets past the permission check and reaches the
        // camera check, which reports no camera support.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onBackPressed()
        waitForScreen(R.id.newAddressFragment)
        click(R.id.scanQr)
        waitForScreen(R.id.qrAddAccountFragment2)
        assertEquals(activity.getString(R.string.camera_cot_support), dialogMessage())
    }

    @Test
    fun `an unnamed account is named by its short address, the same one saved again replaces it`() {
        openNewAddress()
        // An empty name makes the short address the row's label.
        addAccount("2000000011", "")
        waitForScreen(R.id.addressesFragment)
        assertEquals(listOf("вул. Садова, 12"), rows(R.id.recyclerViewAddresses).map { it.text(R.id.addressName) })
        click(R.id.addAddressLayout)
        // The 7-digit number resolves to the same account, 2000000011, so it replaces the saved
        // entry instead of adding a second one.
        addAccount("1100011", "Дім")
        waitForScreen(R.id.addressesFragment)
        assertEquals(listOf("Дім"), rows(R.id.recyclerViewAddresses).map { it.text(R.id.addressName) })
        assertEquals(1, repo.getAddresses().size)
    }
}
