package com.soldelia.MerezhiOnline.viewmodels

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository

class ToolbarViewModel(private val repository: MerezhiRepository) : BaseViewModel() {
    /**
     * May return null, so callers must handle a missing photo.
     */
    fun getUserPhotoUri(): String? {
        return repository.getUserPhotoUri()
    }
}
