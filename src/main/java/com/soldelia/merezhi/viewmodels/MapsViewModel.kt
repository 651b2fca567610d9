package com.soldelia.merezhi.viewmodels

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import io.realm.RealmResults

class MapsViewModel (private val repo: MerezhiRepository)   : BaseViewModel() {

    /**
     * No backing field: every access reads repo.getAddresses() again, so callers get whatever the
     * repository currently returns.
     */
    val addresses: RealmResults<Addresses> get() = repo.getAddresses()

    fun getAccount(account: String):Addresses{
        return repo.getAccount(account)
    }

}
