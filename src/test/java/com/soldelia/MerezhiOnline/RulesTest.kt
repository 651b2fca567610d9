/*
 * Unit checks of two rules: md5 keeps a digest's leading zero, and fullAddress adds the flat only
 * when one is given.
 */
package com.soldelia.MerezhiOnline

import com.soldelia.MerezhiOnline.extension.md5
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import org.junit.Assert.assertEquals
import org.junit.Test

class RulesTest {

    @Test
    fun `md5 keeps the leading zero of a digest`() {
        // This digest starts with 0, and the expected string keeps all 32 hex characters.
        assertEquals("02e74f10e0327ad868d138f2b4fdd6f0", "27".md5())
    }

    @Test
    fun `the full address names the flat only when there is one`() {
        // An empty flat leaves the address at city, street and building only.
        assertEquals("Львів, вул. Липова, 7", Addresses(city = "Львів", street = "вул. Липова", building = "7", flat = "").fullAddress)
        assertEquals("Київ, вул. Садова, 12, кв. 5", Addresses(city = "Київ", street = "вул. Садова", building = "12", flat = "5").fullAddress)
    }
}
