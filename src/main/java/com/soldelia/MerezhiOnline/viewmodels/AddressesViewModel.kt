/*
 * Exposes stored addresses from the repository and sends two signed requests for an account, a
 * message and a light-off. Each request is signed by Sodium.getMerezhiAuth from the stored auth
 * token and the account, and it carries the stored phone. The request runs on the io scheduler,
 * and its result is observed on the main thread. The BaseViewModel start, finish and error hooks
 * wrap every request, and setSubscription registers it. Results are published through
 * MutableLiveData fields.
 */
package com.soldelia.MerezhiOnline.viewmodels

import androidx.lifecycle.MutableLiveData
import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.LightOffRequest
import com.soldelia.MerezhiOnline.network.model.requests.SendMsgRequest
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium
import io.reactivex.android.schedulers.AndroidSchedulers
import io.realm.RealmResults
import io.reactivex.schedulers.Schedulers

open class AddressesViewModel(private val repo: MerezhiRepository) : BaseViewModel() {
     val sendMsgStatus = MutableLiveData<Boolean>()
     val lightOffResponse = MutableLiveData<Boolean>()
     /**
      * Mirrors the repository address count; it changes only when updateAddressesCount runs, so
      * callers that save or remove accounts must call it to refresh.
      */
     val adapterCounts = MutableLiveData<Int>()
     /**
      * Posts the count before returning the live query results.
      */
     fun getAddresses(): RealmResults<Addresses> {
          updateAddressesCount()
          return repo.getAddresses()
     }

     fun updateAddressesCount() {
          // Uses setValue, so this must be called on the main thread.
          adapterCounts.value = repo.getAddresses().size
     }

     fun removeAccount(account: String) {
          repo.removeAccount(account)
     }

     fun getAccount(account: String) = repo.getAccount(account)

     fun saveAccount(account: Addresses) {
          repo.saveAccount(account)
     }

     fun sendMsg(msg: String, account: String) {
          setSubscription(repo.sendMsgToEnergo(SendMsgRequest(Sodium.getMerezhiAuth(repo.getAuthToken(), account), account, msg, getPhone()))
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .doOnSubscribe { onRetrievePostListStart() }
               .doFinally { onRetrievePostListFinish() }
               .subscribe({
                    // Publishes the server's mStatus flag; observers get true or false, not the
                    // message.
                    sendMsgStatus.value = it.mStatus
               }, {
                    // Failures are reported by exception class name only, e.g.
                    // "SocketTimeoutException", not by message text.
                    onRetrievePostListError(it::class.java.simpleName)
               }))
     }

     fun sendLightOff(account: String) {
          setSubscription(repo.sendLightOff(LightOffRequest(Sodium.getMerezhiAuth(repo.getAuthToken(), account), account, getPhone()))
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .doOnSubscribe { onRetrievePostListStart() }
               .doFinally { onRetrievePostListFinish() }
               .subscribe({
                    lightOffResponse.value = it.mStatus
               }, {
                    onRetrievePostListError(it::class.java.simpleName)
               }))
     }

     fun isFirstEnter() = repo.isFirstEnter()

     fun setFirstEnter(isFirst: Boolean) {
          repo.setFirstEnter(isFirst)
     }

     fun getPhone() = repo.getPhone()
}
