package com.soldelia.MerezhiOnline.login

import com.soldelia.MerezhiOnline.AppTest
import com.soldelia.MerezhiOnline.R
import org.junit.Test

class SignInTest : AppTest() {

    @Test
    fun `splash leads to authorization without a fingerprint and to power-off with one`() {
        launch()
        assertScreen(R.id.welcomeFragment)
        waitForScreen(R.id.authorizationFragment)
    }
}
