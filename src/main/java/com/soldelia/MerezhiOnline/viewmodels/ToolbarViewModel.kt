package com.soldelia.MerezhiOnline.viewmodels

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

class ToolbarViewModel(private val repository: MerezhiRepository) : BaseViewModel() {
    /**
     * An empty string when no photo is stored.
     */
    fun getUserPhotoUri(): String? {
        return repository.getUserPhotoUri()
    }
}
