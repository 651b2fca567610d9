/*
 * Base for view models that publish progress through loadingVisibility and errorMessage LiveData,
 * which BaseFragment observes. Start shows loading, Finish hides it and Error publishes a message.
 * onCleared disposes the held disposable.
 */
package com.soldelia.MerezhiOnline.base

import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.disposables.Disposable

import timber.log.Timber

abstract class BaseViewModel : ViewModel() {

    private var subscription: Disposable? = null

    val loadingVisibility: MutableLiveData<Int> = MutableLiveData()
    val errorMessage: MutableLiveData<String> = MutableLiveData()

    fun setSubscription(disposable: Disposable?) {
        subscription = disposable
    }

    open fun onRetrievePostListSuccess() {
    }

    fun onRetrievePostListStart() {
        // LiveData's value setter must run on the main thread, so these callbacks must be invoked
        // there.
        loadingVisibility.value = View.VISIBLE
        // Resetting to null stops a newly attached observer from receiving the previous error.
        errorMessage.value = null
    }

    fun onRetrievePostListFinish() {
        loadingVisibility.value = View.INVISIBLE
    }

    fun onRetrievePostListError(message: String) {
        errorMessage.value = message
    }

    override fun onCleared() {
        super.onCleared()
        Timber.i("subscription dispose")
        subscription?.dispose()
    }

}
