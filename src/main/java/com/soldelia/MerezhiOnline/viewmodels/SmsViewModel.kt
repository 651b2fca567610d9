/*
 * Drives the SMS confirmation step. updateUserInfo sends the SMS code either as a confirmation or
 * as a PIN restore. On success it stores the phone, auth token and fingerprint in the repository
 * before publishing the answer. The other calls create a user, request a PIN restore SMS or check
 * for stored accounts. They report progress and errors through the base class and publish no
 * result.
 */
package com.soldelia.MerezhiOnline.viewmodels

import androidx.lifecycle.MutableLiveData

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.ChangePinRequest
import com.soldelia.MerezhiOnline.network.model.requests.CreateUserRequest
import com.soldelia.MerezhiOnline.network.model.requests.UpdateUserInfoRequest
import com.soldelia.MerezhiOnline.network.model.response.UpdateUserInfoResponse
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class SmsViewModel(private val repo: MerezhiRepository) : BaseViewModel() {

    val updateResponse = MutableLiveData<UpdateUserInfoResponse>()

    fun updateUserInfo(phone: String, sms: String, pin: String?, isRestore: Boolean) {

        val request = getRequest(phone, sms, pin, isRestore)

        setSubscription(repo.updateUserInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({
                    // Credentials are saved before updateResponse is set, so observers reacting to
                    // it find them already in the repository.
                    if (it.error.code == 0) {
                        repo.setPhone(phone)
                        repo.setAuthToken(it.authToken)
                        repo.setFingerPrint(it.fingerprint)

                        updateResponse.value = it
                    } else
                        onRetrievePostListError(it.error.message)
                }, {
                    // Unlike the other calls here, this failure is not logged.
                    onRetrievePostListError(it.javaClass.simpleName)
                }))
    }

    private fun getRequest(phone: String, sms: String, pin: String?, isRestore: Boolean): UpdateUserInfoRequest {
        // In a restore, the SMS code goes in the fourth constructor slot along with the PIN.
        // Otherwise it goes in the third slot and any PIN is dropped. For example, isRestore false
        // with pin "1234" still sends null.
        return if (isRestore)   UpdateUserInfoRequest(Sodium.auth, null, sms, "uk", phone, pin)
        else                    UpdateUserInfoRequest(Sodium.auth, sms, null, "uk", phone, null)
    }

    fun hasAccount(): Boolean = repo.getAddressAccounts().isNotEmpty()

    /**
     * The success answer is ignored, so only failures are visible. The caller owns the returned
     * Disposable.
     */
    fun smsCreateUser(phone: String, pin: String): Disposable {
        val request = CreateUserRequest(Sodium.auth, "uk", phone, pin)

        return repo.createUser(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({}, {
                    Timber.e(it)
                    onRetrievePostListError(it.javaClass.simpleName)
                })
    }

    fun smsRestorePin(phone: String) {

        // The server answer is discarded, and only a failure's class name reaches the view.
        setSubscription(repo.changePin(ChangePinRequest(Sodium.auth, "uk", phone))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({

                }, {
                    onRetrievePostListError(it.javaClass.simpleName)
                }))
    }
}
