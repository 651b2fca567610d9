/*
 * Handles the power-off screen. Creating it re-authenticates by phone and fingerprint, may store a
 * new auth token, then fetches the profile to save the user's photo URI. getShutdownInfo builds a
 * request from the stored token and the repository's address accounts and publishes the returned
 * addresses to shutdownList. Both requests report start, finish and errors through the base class
 * and register their subscription with it.
 */
package com.soldelia.MerezhiOnline.viewmodels

import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.AuthUserRequest
import com.soldelia.MerezhiOnline.network.model.requests.GetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.ShutdownAccount
import com.soldelia.MerezhiOnline.network.model.requests.ShutdownRequest
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.network.model.response.PowerOffResponse
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class PowerOffViewModel(private val repo: MerezhiRepository) : BaseViewModel() {

    init {
        getProfileRemote()
    }

    /**
     * Set on every answer, so an empty result replaces the previous list. A null address list is
     * set as an empty one.
     */
    val shutdownList = MutableLiveData<List<PowerOffResponse.Address>>()

    fun getShutdownInfo() {

        // The signature uses the token stored at call time, so a call made before the
        // constructor's re-authentication completes uses the earlier token.
        val auth = Sodium.getMerezhiAuth(repo.getAuthToken(), getFirstAccount())
        val list = getAccountsList()

        val request = ShutdownRequest(auth, list)
        setSubscription(repo.getShutdownInfo(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({
                    shutdownList.value = it.mAddresses.orEmpty()
                }, {
                    Timber.e(it)
                    // Errors reach the view only as the exception's class name.
                    onRetrievePostListError(it.javaClass.simpleName)
                }))

    }

    private fun getFirstAccount(): String {
        // With no stored addresses, indexing the empty list throws and the account falls back to
        // "0".
        return try {
            getAccountsList()[0].account
        } catch (e: Exception) {
            "0"
        }
    }

    fun getAccount(account: String): Addresses {
        return repo.getAccount(account)
    }

    private fun getAccountsList(): List<ShutdownAccount> {
        val list = ArrayList<ShutdownAccount>()
        for (acc in repo.getAddresses()) {
            list.add(ShutdownAccount(acc.account!!))
        }
        return list
    }

    private fun getProfileRemote() {
        val request = AuthUserRequest(Sodium.auth, "uk", repo.getPhone(), null, repo.getFingerPrint())

        // The auth answer is handled on an io thread, so the token is stored before the profile
        // request is built inside flatMap.
        setSubscription(repo.authUserByPhone(request).observeOn(Schedulers.io())
                .flatMap { authResponse ->
                    if (authResponse.error.code == 0)
                        authResponse.authToken?.let { repo.setAuthToken(it) }

                    repo.getProfileInfo(GetProfileRequest(Sodium.auth, repo.getAuthToken()))
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({ getProfileResponse ->
                    if (getProfileResponse.error?.code == 0) {
                        repo.setUserPhotoUri(if (getProfileResponse.url_img != null)
                            Uri.parse(getProfileResponse.url_img) else null)
                    } else
                        onRetrievePostListError(getProfileResponse.javaClass.simpleName)

                }, {
                    // Network failures are only logged and never reach onRetrievePostListError.
                    Timber.e(it)
                }))
    }
}
