/*
 * Authenticates a user by phone and PIN. The request carries Sodium's per-process key material and
 * the language code "uk". On success it stores the phone, plus the auth token and fingerprint when
 * present, then sets authUserResponse to true. Errors go to the BaseViewModel error hook.
 */
package com.soldelia.MerezhiOnline.viewmodels

import androidx.lifecycle.MutableLiveData
import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.Auth
import com.soldelia.MerezhiOnline.network.model.requests.AuthUserRequest
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AuthViewModel(private val repo: MerezhiRepository) : BaseViewModel() {
    val authUserResponse = MutableLiveData<Boolean>()

    fun authUserByPhone(phone: String, pin: String) {
        // Builds the same Auth values that Sodium.auth would return.
        setSubscription(repo.authUserByPhone(AuthUserRequest(Auth(Sodium.APP_ID, Sodium.hash, Sodium.keyHex, Sodium.nonceHex), "uk", phone, pin, null))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({
                    // A reply that arrives with a nonzero error code is treated as failure: its
                    // server message goes to the error hook, and nothing is stored.
                    if (it.error.code != 0) {
                        onRetrievePostListError(it.error.message)
                    } else {
                        repo.setPhone(phone)
                        // Token and fingerprint are saved only when non-null, so a previous value
                        // stays if the server omits one.
                        it.authToken?.let { token -> repo.setAuthToken(token) }
                        it.fingerprint?.let { fp -> repo.setFingerPrint(fp) }
                        // Only true is ever posted; failure is signalled solely through the error
                        // hook.
                        authUserResponse.value = true
                    }
                }, {
                    // Transport or parsing failures are reported by exception class name.
                    onRetrievePostListError(it::class.java.simpleName)
                }))
    }

    fun getPhone() = repo.getPhone()

    fun setFirstEnter(isFirst: Boolean) {
        repo.setFirstEnter(isFirst)
    }

    fun getAuthToken() {

    }
}
