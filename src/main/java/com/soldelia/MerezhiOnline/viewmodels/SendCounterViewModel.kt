/*
 * Looks an account up on the server to show its previous readings, and submits new readings as a
 * multipart form with the zone photos. Both flows do their network work on io, deliver on the main
 * thread and report through the base class's start, finish and error callbacks. loadingAccount
 * gets the first address found, and sendMeterResponse gets the text for the result dialog. The
 * form is built inside Single.fromCallable, so file access and JSON serialisation run on the io
 * thread. Any exception thrown there, such as NoSuchFileException for a missing photo, reaches the
 * same error handler as a network failure.
 */
package com.soldelia.MerezhiOnline.viewmodels

import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.soldelia.MerezhiOnline.R
import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.AddressByAccountRequest
import com.soldelia.MerezhiOnline.network.model.requests.Geodata
import com.soldelia.MerezhiOnline.network.model.requests.MeterCounterRequest
import com.soldelia.MerezhiOnline.network.model.requests.Zone1
import com.soldelia.MerezhiOnline.network.model.requests.Zone2
import com.soldelia.MerezhiOnline.network.model.requests.Zone3
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium
import com.soldelia.MerezhiOnline.utils.uriToMultiPartBodyEwallet

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MultipartBody

import timber.log.Timber

/**
 * Loads an account's current readings and sends new ones with their photos. sendMeterResponse
 * carries the server's message for the dialog.
 */
class SendCounterViewModel(
    private val repo: MerezhiRepository,
    private val context: Context
) : BaseViewModel() {
    val loadingAccount = MutableLiveData<Addresses>()
    val sendMeterResponse = MutableLiveData<String>()

    fun loadAccount(account: String) {
        setSubscription(repo.getAccount(
            AddressByAccountRequest(Sodium.getMerezhiAuth(repo.getAuthToken(), account), account)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                // The server's error message is checked first; an empty address list is then
                // reported as NoSuchElementException, which getErrorReadable maps to the
                // account-not-found text.
                if (it.errorMsg != null) {
                    onRetrievePostListError(it.errorMsg)
                } else if (it.addresses.isEmpty()) {
                    onRetrievePostListError(NoSuchElementException::class.java.simpleName)
                } else {
                    // When the server returns several addresses, only the first is used.
                    loadingAccount.value = it.addresses[0]
                }
            }, {
                Timber.e(it)
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }

    /**
     * The locally saved address of the account, whose name the screen shows.
     */
    fun getAddresses(account: String?): Addresses? = account?.let { repo.getAccount(it) }

    /**
     * Sends the form "token", "sign", "data" (the MeterCounterRequest as JSON) and one part per
     * photo. Each zone's Foto_meter_counter names its photo's part; a zone without a photo sends "".
     */
    fun sendMeterCounter(
        account: String,
        counterNumber: String,
        geodata: Geodata,
        zone1: String,
        zone2: String,
        zone3: String,
        zone1PhotoPath: String?,
        zone2PhotoPath: String?,
        zone3PhotoPath: String?
    ) {
        // The token is read once, so the "token" part and the signature computed from it are
        // guaranteed to match.
        val token = repo.getAuthToken()
        setSubscription(Single.fromCallable {
            // A null path stays null instead of being dropped, so indexes 0 to 2 keep lining up
            // with zones 1 to 3.
            val photos = listOf(zone1PhotoPath, zone2PhotoPath, zone3PhotoPath).map { it?.let(Uri::parse) }
            val names = photos.map { it?.lastPathSegment.orEmpty() }
            val request = MeterCounterRequest(
                account, counterNumber, geodata,
                Zone1(names[0], zone1), Zone2(names[1], zone2), Zone3(names[2], zone3)
            )
            val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("token", token)
                .addFormDataPart("sign", Sodium.getMerezhiSign(token, account))
                .addFormDataPart("data", Gson().toJson(request))
            // distinct() uploads a photo once when two zones share the same URI; both zones still
            // name that one part.
            photos.filterNotNull().distinct().forEach { builder.addPart(context.uriToMultiPartBodyEwallet(it)) }
            builder.build()
        }
            .flatMap { repo.sendMeterCounter(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                // msg takes priority, then msgError; only when both are null is the text chosen
                // from status, and a null status counts as failure.
                sendMeterResponse.value = it.msg ?: it.msgError ?: context.getString(
                    if (it.status == true) R.string.send_info_success else R.string.send_info_fail
                )
            }, {
                Timber.e(it)
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }
}
