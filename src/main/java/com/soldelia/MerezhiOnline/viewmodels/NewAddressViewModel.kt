/*
 * Looks up the address tied to an account number and publishes the first match in loadingAccount.
 * validateAccount picks the path: numbers starting with 2 go straight to loadAccount, while others
 * are first resolved by getActualAccountNumber, whose result is then passed to loadAccount. Each
 * request carries an auth value that Sodium derives from the stored token and the account. Each
 * request also runs on an io thread and reports back on the main thread through the base class's
 * loading and error hooks.
 */
package com.soldelia.MerezhiOnline.viewmodels

import androidx.lifecycle.MutableLiveData

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.ActualAccountRequest
import com.soldelia.MerezhiOnline.network.model.requests.AddressByAccountRequest
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

class NewAddressViewModel constructor(
    private val repo: MerezhiRepository
) : BaseViewModel() {
    val loadingAccount = MutableLiveData<Addresses>()

    private fun loadAccount(account: String) {
        setSubscription(
            repo.getAccount(
                AddressByAccountRequest(
                    Sodium.getMerezhiAuth(repo.getAuthToken(), account),
                    account
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { onRetrievePostListStart() }
                .doFinally { onRetrievePostListFinish() }
                .subscribe({
                    // A server error message takes precedence over any addresses in the same
                    // response and is passed on unchanged.
                    if (it?.errorMsg != null) {
                        onRetrievePostListError(it.errorMsg)
                    } else if (it.addresses.isEmpty()) {
                        // no address for this number: told as not found
                        onRetrievePostListError(NoSuchElementException::class.java.simpleName)
                    } else {
                        loadingAccount.postValue(it.addresses[0])
                    }
                }, {
                    Timber.e(it)
                    onRetrievePostListError(it.javaClass.simpleName)
                })
        )
    }

    private fun getActualAccountNumber(account: String) {
        setSubscription(repo.getActualAccount(
            ActualAccountRequest(Sodium.getMerezhiAuth(repo.getAuthToken(), account), account)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                // Chains into a second request, so the loading hooks run once for the resolution
                // and again for the address lookup.
                loadAccount(it)
            }, {
                Timber.e(it)
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }

    fun validateAccount(account: String) {
        // Only the first character decides: "2041" is loaded directly, "5041" is resolved first;
        // an empty string makes substring throw.
        when (account.substring(0, 1)) {
            "2" -> {
                Timber.i("number begin with 2")
                loadAccount(account)
            }
            else -> getActualAccountNumber(account)
        }
    }

}
