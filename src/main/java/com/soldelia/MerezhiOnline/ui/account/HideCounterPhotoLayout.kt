package com.soldelia.MerezhiOnline.ui.account

import android.view.View
import android.widget.ScrollView
import androidx.core.widget.NestedScrollView
import com.soldelia.MerezhiOnline.R
import kotlinx.coroutines.delay

// Waits briefly, scrolls the form back to the top and hides the photo block.
internal suspend fun hideCounterPhotoLayout(fragment: SendCounterFragment) {
    // If the fragment's view is gone after the delay, requireView throws IllegalStateException.
    delay(200)
    // The scroll is posted, so it runs after the photo block below has already been set to GONE.
    fragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView3).post {
        fragment.requireView().findViewById<NestedScrollView>(R.id.nestedScrollView3).fullScroll(ScrollView.FOCUS_UP)
    }
    fragment.requireView().findViewById<View>(R.id.counter_photo_layout).visibility = View.GONE
}
