/*
 * Robolectric tests of the power-off screen, run against a local test server whose request log
 * (`server.log`) tells the tests when a response has arrived. Accounts are saved through the
 * helpers, and then `reopenPowerOff` leaves the screen for counters and comes back, so the outage
 * lookup runs again for every saved account. The tests check four things: the list of outage rows,
 * the empty state, how a single reused row binds, and the map markers built from the navigation
 * arguments. The tall screen qualifier lets every row be reached by `getChildAt`.
 */
package com.soldelia.MerezhiOnline.account

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.network.model.requests.SetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.UserData
import com.soldelia.MerezhiOnline.network.model.response.PowerOff
import com.soldelia.MerezhiOnline.network.model.response.PowerOffResponse
import com.soldelia.MerezhiOnline.network.model.response.ShutdownAddress
import com.soldelia.MerezhiOnline.network.model.response.State
import com.soldelia.MerezhiOnline.ui.account.model.ShutdownItem
import com.soldelia.MerezhiOnline.utils.Sodium
import com.xwray.groupie.kotlinandroidextensions.GroupieViewHolder
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import java.util.Calendar

/** A tall screen, so every outage row is laid out. */
@Config(qualifiers = "h2000dp")
class PowerOffTest : AppTest() {

    /** Opens power-off again (through counters) and waits for the outages of the saved accounts. */
    private fun reopenPowerOff(): RecyclerView {
        tab(R.id.countersFragment)
        // The log size is taken before the tab switch so that `drop(before)` ignores outage
        // responses from earlier visits; without it the wait could pass at once on an old entry.
        val before = server.log.size
        tab(R.id.powerOffFragment)
        waitFor("outages") { server.log.drop(before).any { it.contains("get_data_off_by_address -> 200") } }
        // The log entry can appear before the fragment has set its adapter, so a second wait is
        // needed before the list is returned.
        waitFor("list") { (view(R.id.recyclerView) as RecyclerView).adapter != null }
        return view(R.id.recyclerView) as RecyclerView
    }

    /**
     * `getChildAt` only indexes rows that are laid out, so this works only while every row fits on
     * the screen.
     */
    private fun row(list: RecyclerView, i: Int, id: Int) = list.getChildAt(i).findViewById<TextView>(id)

    /**
     * True only on the first or the last day of the current month. For example, in a 30-day month
     * that means days 1 and 30, and in a leap-year February days 1 and 29. It gives the expected
     * visibility of the meter reading link.
     */
    private fun linkShowsToday() = Calendar.getInstance().run {
        get(Calendar.DAY_OF_MONTH).let { it == 1 || it == getActualMaximum(Calendar.DAY_OF_MONTH) }
    }

    @Test
    fun `power-off refreshes token and profile and lists planned and emergency outages of every account`() {
        signIn()
        // With no saved accounts, the empty-state text is shown.
        assertEquals(View.VISIBLE, view(R.id.bdText).visibility)
        // the profile got a photo on another device
        val photo = MultipartBody.Part.createFormData("photo", "face.jpg", picture("face").asRequestBody())
        // The profile, photo included, is changed through the repository and not the UI, and
        // `blockingGet` waits for the server to store it. This way only the later reopen can bring
        // the photo into the app.
        repo.setProfileInfo(SetProfileRequest(Sodium.auth, repo.getAuthToken(), "uk", PHONE, UserData("Олена", "Петренко", "o@e.com")), photo).blockingGet()
        saveAccount("2000000011")
        saveAccount("2000000033")
        // The token from sign-in is kept so the test can prove that a new one was issued on
        // reopen.
        val signedIn = repo.getAuthToken()

        val list = reopenPowerOff()
        // Two accounts give three rows in all. The expected dates below are not in calendar order,
        // so the test pins the order the screen produces.
        waitFor("rows") { list.childCount == 3 }
        assertEquals(View.GONE, view(R.id.bdText).visibility)
        assertEquals(listOf("15.07.2024", "02.07.2024", "20.07.2024"), (0..2).map { row(list, it, R.id.shutdownDate).text })
        assertEquals("09:00-17:00", row(list, 0, R.id.shutdownTime).text)
        assertEquals(listOf(repo.getAccount("2000000011").fullAddress, repo.getAccount("2000000033").fullAddress),
            listOf(row(list, 0, R.id.shutdownOffice).text, row(list, 1, R.id.shutdownOffice).text))
        // Only the second row is an emergency, so it is the only one whose status text is shown.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), (0..2).map { row(list, it, R.id.textStatus).visibility })
        assertEquals("Аварійні роботи", row(list, 1, R.id.textStatus).text)
        // The status icon is set asynchronously, so the test polls for it.
        waitFor("emergency icon") { list.getChildAt(1).findViewById<ImageView>(R.id.imageStatus).drawable != null }

        // signed in again by fingerprint: a new token, then the profile with its photo
        val issued = server.log.last { it.startsWith("issued token") }.split(" ")[2]
        // The token must have changed since sign-in, and the repository must hold the newly issued
        // one.
        assertTrue(issued != signedIn && repo.getAuthToken() == issued)
        // The photo URI must point at the test server's files path with id 0, on whatever port the
        // server took.
        waitFor("photo uri") { repo.getUserPhotoUri().matches(Regex("http://127.0.0.1:\\d+/files/0")) }

        // The link is visible only on the days `linkShowsToday` accepts.
        assertEquals(if (linkShowsToday()) View.VISIBLE else View.GONE, view(R.id.sendMeterReading).visibility)
        // `click` fires even when the link is hidden. With several saved accounts it leads to the
        // counters list.
        click(R.id.sendMeterReading)
        assertScreen(R.id.countersFragment)
    }

    @Test
    fun `one account without outages shows the empty state, the toolbar picture and its meter reading link`() {
        signIn()
        saveAccount("2000000022")
        // the stub's user has no photo: once that profile has loaded, the toolbar keeps the layout's picture
        waitFor("profile") { server.log.any { it.contains("user/get -> 200") } }
        reopenPowerOff()
        assertNotNull((view(R.id.toolbarImage) as ImageView).drawable)
        assertEquals(View.VISIBLE, view(R.id.bdText).visibility)
        click(R.id.sendMeterReading)
        // With a single account, the link goes straight to meter reading for that account, not to
        // the counters list.
        waitForScreen(R.id.scanCounterFragment)
        waitFor("account") { text(R.id.fullAddress) == repo.getAccount("2000000022").fullAddress }
    }

    @Test
    fun `a row shows the status text and icon of an emergency outage only, also when reused`() {
        launch()
        // The row layout is inflated outside any list; the `FrameLayout` only supplies layout
        // params, since `attachToRoot` is false.
        val row = GroupieViewHolder(activity.layoutInflater.inflate(R.layout.item_shutdown, FrameLayout(activity), false))
        // The lambda re-reads the status text visibility and the icon drawable on each call, so
        // every bind can be checked.
        val status = { row.containerView.findViewById<TextView>(R.id.textStatus).visibility to
            row.containerView.findViewById<ImageView>(R.id.imageStatus).drawable }
        val emergency = PowerOffResponse.Address.PowerOff("02.07.2024", true, "Аварійні роботи", "14:30-18:00")
        // The same holder is bound three times to catch state left over from reuse. A
        // non-emergency bind must hide the text and clear the icon, and a later emergency bind
        // must show the text again.
        ShutdownItem(emergency, "").bind(row, 0)
        waitFor("emergency icon") { status().second != null }
        ShutdownItem(emergency.copy(mEmergency = false), "").bind(row, 0)
        assertEquals(View.GONE to null, status())
        ShutdownItem(emergency, "").bind(row, 0)
        assertEquals(View.VISIBLE, status().first)
    }

    @Test
    fun `map shows a marker per outage titled with the saved address`() {
        signIn()
        saveAccount("2000000011")
        saveAccount("2000000033")
        // The state is left empty; the expected marker titles come from the saved account
        // addresses instead.
        val state = State("", "", "")
        val items = arrayListOf(
            ShutdownAddress("2000000011", PowerOff(null, "15.07.2024", "09:00-17:00"), state),
            ShutdownAddress("2000000033", PowerOff(null, "02.07.2024", "14:30-18:00"), state))
        // The outages reach the map screen only through the "shutdownItems" argument, one marker
        // per item.
        nav.navigate(R.id.mapsFragment, bundleOf("shutdownItems" to items))
        waitForScreen(R.id.mapsFragment)
        val map = fragment.childFragmentManager.findFragmentById(R.id.map) as Fragment
        // The first line of the text shows the camera and is dropped. Each marker line keeps its
        // first character and the text after the first colon, which removes the coordinates. For
        // example, "- 50.4, 30.5: X (d, t)" becomes "-: X (d, t)".
        assertNotNull(map.view)
        // the stand-in shows the camera, then a line a marker: "- lat, lng: title (snippet)", "*" for the open info window
        assertEquals(listOf(
            "-: ${repo.getAccount("2000000011").fullAddress} (15.07.2024, 09:00-17:00)",
            "*: ${repo.getAccount("2000000033").fullAddress} (02.07.2024, 14:30-18:00)"
        ), (map.view as TextView).text.lines().drop(1).map { it.take(1) + ":" + it.substringAfter(":") })
    }
}
