/*
 * Wipes locally stored user data by asking the repository to clear both its database and its
 * preferences.
 */
package com.soldelia.MerezhiOnline.viewmodels

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

class OtherViewModel constructor(
    private val repository: MerezhiRepository
) : BaseViewModel() {


    fun clearAllData() {
        this.repository.clearAllDBData()
        this.repository.clearAllPrefData()
    }
}
