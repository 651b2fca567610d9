/*
 * Fetches the profile with the stored auth token, saves it through the repository and publishes it
 * to getProfileData. It also sends edits, adding the photo as a multipart part when the photo's
 * file exists, and publishes whether the server accepted them to setProfileData. Both requests run
 * on the io scheduler, deliver on the main thread and are wrapped in the base class's start and
 * finish callbacks. A failure reaches onRetrievePostListError either as the server's message or as
 * an exception's simple class name.
 */
package com.soldelia.MerezhiOnline.viewmodels

import android.content.Context
import android.net.Uri

import androidx.lifecycle.MutableLiveData

import com.soldelia.MerezhiOnline.base.BaseViewModel
import com.soldelia.MerezhiOnline.network.model.requests.GetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.SetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.UserData
import com.soldelia.MerezhiOnline.network.model.response.GetProfileResponse
import com.soldelia.MerezhiOnline.repositories.MerezhiRepository
import com.soldelia.MerezhiOnline.utils.Sodium
import com.soldelia.MerezhiOnline.utils.uriToMultiPartBodyEwallet

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import timber.log.Timber

/**
 * Loads the user's profile (kept locally too) and sends changes with an optional photo.
 * setProfileData carries whether the server took them.
 */
class ProfileViewModel(
    private val repo: MerezhiRepository,
    private val context: Context
) : BaseViewModel() {
    val getProfileData = MutableLiveData<GetProfileResponse>()
    val setProfileData = MutableLiveData<Boolean>()

    val phone: String?
        get() = repo.getPhone()

    fun getProfileRemote() {
        setSubscription(repo.getProfileInfo(GetProfileRequest(Sodium.auth, repo.getAuthToken()))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                val error = it.error
                // A missing error object counts as success, and so does code 0; only a non-zero
                // code is reported, with the server's own message.
                if (error != null && error.code != 0) {
                    onRetrievePostListError(error.message)
                } else {
                    // The local copy is written before observers receive the profile, so anything
                    // that reads the repository in response sees the new data.
                    repo.saveProfile(it)
                    getProfileData.value = it
                }
            }, {
                Timber.e(it)
                // Only the simple class name is passed on, e.g. "SocketTimeoutException", which
                // getErrorReadable turns into the timeout text.
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }

    /**
     * The photo goes as the file part when its file exists; otherwise only the data is sent.
     */
    fun sendProfileData(userData: UserData, phone: String, photo: Uri?) {
        val request = SetProfileRequest(Sodium.auth, repo.getAuthToken(), "uk", phone, userData)
        // uriToMultiPartBodyEwallet throws NoSuchFileException when the picture has no file;
        // catching it here still sends the profile data, just without the photo.
        val file = try {
            photo?.let { context.uriToMultiPartBodyEwallet(it) }
        } catch (e: NoSuchFileException) {
            null
        }
        setSubscription(repo.setProfileInfo(request, file)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onRetrievePostListStart() }
            .doFinally { onRetrievePostListFinish() }
            .subscribe({
                // True only when the response has an error object whose code is 0; a response
                // without an error object gives false here, although getProfileRemote treats that
                // case as success.
                setProfileData.value = it.error?.code == 0
            }, {
                Timber.e(it)
                onRetrievePostListError(it.javaClass.simpleName)
            })
        )
    }

    fun getUserPhotoUri(): String = repo.getUserPhotoUri()

    fun setUserPhotoUri(uri: Uri?) {
        repo.setUserPhotoUri(uri)
    }
}
