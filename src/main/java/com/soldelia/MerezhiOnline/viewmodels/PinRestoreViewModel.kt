/*
 * Asks the server to restore the PIN for a phone number and exposes in isSendSms whether an SMS
 * was sent. The request carries the fixed Sodium.auth value and the language code "uk". It runs on
 * an io thread and reports back on the main thread through the base class's loading and error
 * hooks.
 */
package com.soldelia.MerezhiOnline.viewmodels

import androidx.lifecycle.MutableLiveData

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.ChangePinRequest
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PinRestoreViewModel constructor(
    private val repository: MerezhiRepository
) : BaseViewModel() {

    val isSendSms = MutableLiveData<Boolean>()

    fun changePin(phone: String) {
        setSubscription(repository.changePin(
            ChangePinRequest(
                Sodium.auth,
                "uk",
                phone
            )
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                // A nonzero error code means failure: only its message is reported, and isSendSms
                // is left unchanged.
                if (it.mError.code != 0) {
                    onRetrievePostListError(it.mError.message)
                } else {
                    isSendSms.value = it.mSend
                }
            }, {
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }
}
