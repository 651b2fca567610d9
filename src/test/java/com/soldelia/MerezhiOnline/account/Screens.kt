package com.soldelia.MerezhiOnline.account

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** Opens a screen of the bottom menu. */
fun AppTest.tab(id: Int) {
    activity.findViewById<BottomNavigationView>(R.id.bottom_nav_view).selectedItemId = id
    waitForScreen(id)
}

/** A small JPEG in the test's temp folder, as a camera or gallery would hold it. */
fun picture(name: String): File = File.createTempFile(name.padEnd(3, '_'), ".jpg").also {
    ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", it)
}

/**
 * Lets a camera app answer ACTION_IMAGE_CAPTURE. FileProvider caches its roots statically, and each
 * test has its own files folder, so the cache of an earlier test is dropped.
 */
fun AppTest.installCamera() {
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    shadowOf(activity.packageManager).addResolveInfoForIntent(
        Intent(MediaStore.ACTION_IMAGE_CAPTURE),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } }
    )
}

/**
 * Taps [tile], chooses camera or gallery in the picture sheet and answers the started activity as
 * that app would: the camera writes [file] to EXTRA_OUTPUT (a file-provider URI into the pictures folder), the gallery returns its URI.
 * No [file]: the user backs out of the app, which answers RESULT_CANCELED.
 */
fun AppTest.addPhoto(tile: View, file: File?, camera: Boolean) {
    check(tile.performClick())
    waitFor("picture sheet") { (activity.supportFragmentManager.findFragmentByTag("dialog") as? DialogFragment)?.view != null }
    val sheet = activity.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment
    sheet.requireView().findViewById<View>(if (camera) R.id.textCam else R.id.textImage).performClick()
    val started = shadowOf(activity).nextStartedActivityForResult!!.intent
    val result = when {
        file == null -> null
        camera -> {
            val out = started.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            file.copyTo(File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.lastPathSegment!!), true)
            null
        }
        else -> Intent().setData(Uri.fromFile(file))
    }
    shadowOf(activity).receiveResult(started, if (file == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
    shadowOf(Looper.getMainLooper()).idle()
}
