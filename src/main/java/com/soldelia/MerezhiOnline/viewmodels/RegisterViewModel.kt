/*
 * Registers a new user from a phone number and PIN and publishes the accepted server answer to
 * userResponse. It also lets the caller store the first-enter flag in the repository. The register
 * request is signed with values taken from Sodium.
 */
package com.soldelia.MerezhiOnline.viewmodels

import androidx.lifecycle.MutableLiveData

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.Auth
import com.soldelia.MerezhiOnline.network.model.requests.CreateUserRequest
import com.soldelia.MerezhiOnline.network.model.response.CreateUserResponse
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class RegisterViewModel(private val repo: MerezhiRepository) : BaseViewModel() {
    val userResponse = MutableLiveData<CreateUserResponse>()


    /**
     * The returned Disposable is not passed to setSubscription, so the caller must keep it and
     * dispose of it.
     */
    fun createUser(phone: String, pin: String): Disposable {
        val auth = Auth("14", Sodium.hash, Sodium.keyHex, Sodium.nonceHex)
        val request = CreateUserRequest(auth, "uk", phone, pin)

        return repo.createUser(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({
                    // Only an answer with error code 0 is published. Any other code reports the
                    // server's error message instead of updating userResponse.
                    if ((it != null) && (it.error?.code == 0))
                        userResponse.value = it
                    else
                        onRetrievePostListError(it.error.message)
                }, {
                    Timber.e(it)
                    // Failures report only the exception's class name after logging.
                    onRetrievePostListError(it.javaClass.simpleName)
                })
    }

    fun setFirstEnter(isFirst: Boolean){
        repo.setFirstEnter(isFirst)
    }


}
