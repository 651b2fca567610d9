package com.soldelia.MerezhiOnline

import org.junit.Test

/** The README's start command: launches the app against the stub server and prints each screen. */
class AppStartTest : AppTest() {

    @Test
    fun start() {
        launch()
        nav.addOnDestinationChangedListener { _, destination, _ ->
            println("screen: " + activity.resources.getResourceEntryName(destination.id))
        }
        waitForScreen(R.id.authorizationFragment)
    }
}
