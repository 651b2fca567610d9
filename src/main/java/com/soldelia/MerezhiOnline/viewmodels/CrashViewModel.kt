/*
 * Sends violation and incident reports as multipart form bodies through the repository and exposes
 * the server's answer in serverResponse. Each send runs on an io thread, delivers its result on
 * the main thread and brackets the call with the base class's loading start and finish hooks.
 * getBuilder turns the photos held in a Groupie adapter into form parts for such a body. The other
 * methods read stored account, phone and token data from the repository.
 */
package com.soldelia.MerezhiOnline.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.ui.account.model.PhotoItem
import com.soldelia.MerezhiOnline.utils.uriToMultiPartBodyEwallet
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

import timber.log.Timber

class CrashViewModel constructor(
    private val repo: MerezhiRepository,
    private val context: Context
) : BaseViewModel() {
    /**
     * Both send methods write here, so an observer sees the latest answer without knowing which
     * request produced it.
     */
    val serverResponse = MutableLiveData<Boolean>()

    fun sendViolation(body: MultipartBody) {
        setSubscription(repo.sendViolation(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                // Set directly rather than posted, which works because observeOn moved delivery to
                // the main thread; a null response yields a null value.
                serverResponse.value = it?.status
            }, {
                Timber.e(it)
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }

    fun sendIncident(body: MultipartBody) {
        setSubscription(repo.sendIncident(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                serverResponse.value = it?.status
            }, {
                Timber.e(it)
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }

    fun getUserData(account: String): Addresses {
        return repo.getAccount(account)
    }

    fun getAddressAccounts(): List<String> {
        return repo.getAddressAccounts()
    }

    suspend fun getBuilder(groupAdapter: GroupAdapter<GroupieViewHolder>): MultipartBody.Builder {
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        try {
            for (i in 0 until groupAdapter.itemCount) {
                try {
                    val item = groupAdapter.getItem(i) as? PhotoItem
                    // items that are not photos are skipped
                    val uri = item?.uri ?: continue
                    val part = this.context.uriToMultiPartBodyEwallet(uri)
                    builder.addPart(part)
                } catch (e: NoSuchFileException) {
                    // photos whose file is missing are skipped
                }
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException ends the loop early, yet the builder is still returned with
            // the parts added before it was thrown.
            Timber.e(e.message!!)
        }
        // Returned unbuilt, so further form fields can still be added before build() is called.
        return builder
    }

    fun getPhone(): String {
        return repo.getPhone()
    }

    fun getAuthToken(): String {
        return repo.getAuthToken()
    }

}
