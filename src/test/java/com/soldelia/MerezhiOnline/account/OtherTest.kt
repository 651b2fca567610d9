/*
 * End-to-end tests of the Other tab against the stub server. They cover incident and violation
 * reports built from a saved account's address and photos, and the profile with a gallery photo.
 * They also cover what happens after the server forgets the session, plus logout and the about
 * screen. openOther signs in, grants camera and storage permissions and opens the tab;
 * openMessages switches the message pager and waits until that page's form is resumed. Results are
 * read from toasts, dialogs, the repository and the lines the stub server logged.
 */
package com.soldelia.MerezhiOnline.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.ui.account.CrashFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

class OtherTest : AppTest() {

    private fun openOther() {
        signIn()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        tab(R.id.otherFragment)
    }

    /** Opens messages on tab [page] and returns that tab's form. */
    private fun openMessages(page: Int): CrashFragment {
        // Setting currentItem only starts the page change. The form is therefore picked by its
        // typeFragment argument and must be resumed, since other pages can still be in the child
        // fragment manager.
        click(R.id.otherCrashReport)
        waitForScreen(R.id.messageFragment)
        (view(R.id.pager) as ViewPager2).currentItem = page
        // The variable is lateinit so the wait's lambda can hand the form it found back to this
        // function.
        lateinit var form: CrashFragment
        waitFor("tab $page") {
            fragment.childFragmentManager.fragments.filterIsInstance<CrashFragment>()
                .find { it.requireArguments().getInt("typeFragment") == page && it.isResumed }?.also { form = it } != null
        }
        return form
    }

    private fun CrashFragment.field(id: Int) = requireView().findViewById<EditText>(id).text.toString()
    private fun CrashFragment.photos() = requireView().findViewById<RecyclerView>(R.id.crashRecycler)

    /**
     * The send button is the yellowButton inside the sendCrashRequest view, and a request goes out
     * only once the confirmation dialog is accepted.
     */
    private fun CrashFragment.send() {
        requireView().findViewById<View>(R.id.sendCrashRequest).findViewById<View>(R.id.yellowButton).performClick()
        confirmDialog()
    }

    @Test
    fun `incident with the chosen account's address and photos reaches the server`() {
        openOther()
        saveAccount("2000000011")
        saveAccount("2000000033")
        installCamera()
        val form = openMessages(0)
        // Position 1 is the second saved account, 2000000033, and its address fills the form.
        form.requireView().findViewById<Spinner>(R.id.accountNumber).setSelection(1)
        waitFor("address") { form.field(R.id.crashCity) == "Одеса" }
        assertEquals(listOf("просп. Морський", "3а", "41"), listOf(R.id.crashStreet, R.id.crashBuilding, R.id.crashFlat).map { form.field(it) })

        val add = form.requireView().findViewById<View>(R.id.addPhoto)
        // Three photos are added, then the third is deleted, so only two reach the server and none
        // named "gone" does.
        addPhoto(add, picture("wire"), camera = true)
        addPhoto(add, picture("pole"), camera = false)
        addPhoto(add, picture("gone"), camera = false)
        waitFor("photos") { form.photos().childCount == 3 }
        form.photos().getChildAt(2).findViewById<View>(R.id.delPhoto).performClick()
        waitFor("removed") { form.photos().adapter!!.itemCount == 2 }
        // A camera capture without a picture adds nothing, so the count stays at 2.
        addPhoto(add, null, camera = true)
        assertEquals(2, form.photos().adapter!!.itemCount)
        form.send()

        assertEquals(activity.getString(R.string.send_info_success), toast())
        // The stored incident line begins with the chosen account's address fields and ends with
        // the signed-in phone.
        assertTrue(server.log.toString(), server.log.any { it.startsWith(
            "stored incident #1: account=2000000033, city=Одеса, street=просп. Морський, home_num=3а, flat=41, ") && it.endsWith("phone=$PHONE") })
        // There is one stored photo line for each photo left in the list.
        assertEquals(2, server.log.count { it.endsWith("for incident #1") })
        assertTrue(server.log.none { it.contains("gone") })

        // the picture sheet is open when the activity is re-created (a rotation): it closes
        check(add.performClick())
        waitFor("picture sheet") { activity.supportFragmentManager.findFragmentByTag("dialog") != null }
        controller.recreate()
        waitFor("sheet closed") { activity.supportFragmentManager.findFragmentByTag("dialog") == null }
        assertScreen(R.id.messageFragment)
    }

    @Test
    fun `violation takes its type and ten photos, the eleventh is refused`() {
        openOther()
        saveAccount("2000000022")
        val form = openMessages(1)
        val types = form.requireView().findViewById<Spinner>(R.id.crashType)
        // The spinner lists exactly the violation_type array, in the same order.
        assertEquals(activity.resources.getStringArray(R.array.violation_type).toList(), (0 until types.count).map { types.getItemAtPosition(it) })
        // Index 2 is what the server logs as type_violation=2.
        types.setSelection(2)
        waitFor("address") { form.field(R.id.crashCity) == "Львів" }
        val add = form.requireView().findViewById<View>(R.id.addPhoto)
        // Ten photos fill the limit; the eleventh brings up the limit dialog and is not added.
        repeat(10) { addPhoto(add, picture("p$it"), camera = false) }
        addPhoto(add, picture("p10"), camera = false)
        assertEquals(activity.getString(R.string.crash_error_limit), dialogMessage())
        assertEquals(10, form.photos().adapter!!.itemCount)
        form.send()

        assertEquals(activity.getString(R.string.send_info_success), toast())
        assertTrue(server.log.toString(), server.log.any {
            it.startsWith("stored violation #1: account=2000000022, city=Львів") && it.endsWith("type_violation=2, phone=$PHONE")
        })
        assertEquals(10, server.log.count { it.endsWith("for violation #1") })
    }

    @Test
    fun `profile loads, takes a gallery photo and new fields, and shows them when opened again`() {
        openOther()
        click(R.id.otherProfile)
        waitForScreen(R.id.profileFragment)
        // A name of "Олена" shows that the profile response has been displayed.
        waitFor("profile") { text(R.id.name) == "Олена" }
        assertEquals(listOf("Петренко", "olena@example.com", PHONE), listOf(text(R.id.surName), text(R.id.mail), text(R.id.phone)))

        val placeholder = (view(R.id.imageProfile) as ImageView).drawable
        click(R.id.imageProfile)
        // Tapping the photo starts an ACTION_PICK for a result. The test answers with a file URI,
        // which getRealPathFromURI returns unchanged.
        val pick = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture("me"))))
        waitFor("photo") { (view(R.id.imageProfile) as ImageView).drawable.let { it != null && it !== placeholder } }
        type(R.id.name, "Ольга")
        type(R.id.mail, "olga@example.com")
        click(R.id.yellowButton)
        assertEquals(activity.getString(R.string.send_info_success), toast())
        assertTrue(server.log.toString(), server.log.contains("stored profile of user 1 ($PHONE): Ольга Петренко olga@example.com"))
        // The stub stores the photo under /files/0, and the repository's photo URI later ends the
        // same way.
        assertTrue(server.log.any { it.matches(Regex("stored photo /files/0 \\(me.*\\.jpg, \\d+ bytes\\) for profile of user 1")) })

        activity.onBackPressed()
        waitForScreen(R.id.otherFragment)
        // The profile is reopened from the toolbar image this time, and the edited name and mail
        // must show.
        view(R.id.toolbarImage).performClick()
        waitForScreen(R.id.profileFragment)
        waitFor("profile") { text(R.id.name) == "Ольга" }
        assertEquals("olga@example.com", text(R.id.mail))
        assertTrue(repo.getUserPhotoUri(), repo.getUserPhotoUri().endsWith("/files/0"))
    }

    @Test
    fun `after the server lost the session, sends toast the failure and the profile shows the server's error`() {
        openOther()
        saveAccount("2000000011")
        click(R.id.otherProfile)
        waitForScreen(R.id.profileFragment)
        waitFor("profile") { text(R.id.name) == "Олена" }
        // A new stub server on the same port keeps the app's URL working but has no session, so
        // authenticated calls now fail.
        val port = server.port
        server.stop()
        server = StubServer(port).start()

        click(R.id.yellowButton)
        assertEquals(activity.getString(R.string.send_info_fail), toast())
        // Resetting makes the next toast() wait for a new toast instead of returning this one.
        ShadowToast.reset()
        activity.onBackPressed()
        waitForScreen(R.id.otherFragment)
        // An incident send without a session fails with the same toast.
        openMessages(0).send()
        assertEquals(activity.getString(R.string.send_info_fail), toast())
        activity.onBackPressed()
        waitForScreen(R.id.otherFragment)
        click(R.id.otherProfile)
        // Reopening the profile asks the server again. The non-zero error code passes the server's
        // own message to the dialog, and getErrorReadable leaves unknown text unchanged.
        assertEquals("Сесія недійсна, увійдіть знову", dialogMessage())
    }

    @Test
    fun `logout asks, clears accounts and preferences and goes back to authorization`() {
        openOther()
        saveAccount("2000000011")
        click(R.id.logOut)
        confirmDialog()
        // Logout lands on the welcome screen first and moves on to authorization, checked at the
        // end.
        assertScreen(R.id.welcomeFragment)
        assertTrue(repo.getAddresses().isEmpty())
        // The token, fingerprint and phone read back as empty strings once they are cleared.
        assertEquals(listOf("", "", ""), listOf(repo.getAuthToken(), repo.getFingerPrint(), repo.getPhone()))
        waitForScreen(R.id.authorizationFragment)
    }

    @Test
    fun `about shows the version name`() {
        openOther()
        click(R.id.otherAbout)
        waitForScreen(R.id.aboutAppFragment)
        // The text is the version name with its label.
        assertEquals("Версия 2.1.6", text(R.id.version))
    }
}
