package com.soldelia.MerezhiOnline.viewmodels

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

class WelcomeViewModel(private val repo: MerezhiRepository) : BaseViewModel() {
    /**
     * True only for a stored non-empty fingerprint.
     */
    fun hasFingerPrint() = repo.getFingerPrint().isNotEmpty()
}
