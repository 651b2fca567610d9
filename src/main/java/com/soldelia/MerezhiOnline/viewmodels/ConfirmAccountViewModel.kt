/*
 * A view model whose only job is to pass an Addresses record to the repository for storage.
 */
package com.soldelia.MerezhiOnline.viewmodels

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

class ConfirmAccountViewModel(private val repo: MerezhiRepository) : BaseViewModel() {
    fun saveAccount(account: Addresses) {
        repo.saveAccount(account)
    }
}
