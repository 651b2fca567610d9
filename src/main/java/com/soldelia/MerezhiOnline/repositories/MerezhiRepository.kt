/*
 * Sends each call on to one of two remote APIs, a local database helper or a preferences helper,
 * and holds no state of its own. Network methods return the APIs' RxJava Singles unchanged, so
 * subscription, scheduling and error handling are left to callers. Multipart bodies must be built
 * by the caller before they arrive here. Database methods forward to DBHelper, and some of them
 * return Realm types directly. Preference methods read and write the phone number, auth token,
 * fingerprint, photo URI and first-enter flag.
 */
package com.soldelia.MerezhiOnline.repositories

import android.net.Uri

import com.soldelia.MerezhiOnline.data.local.DBHelper
import com.soldelia.MerezhiOnline.data.local.PreferencesHelper
import com.soldelia.MerezhiOnline.network.MerezhiApi
import com.soldelia.MerezhiOnline.network.SoldeliaApi
import com.soldelia.MerezhiOnline.network.model.requests.ActualAccountRequest
import com.soldelia.MerezhiOnline.network.model.requests.AddressByAccountRequest
import com.soldelia.MerezhiOnline.network.model.requests.AuthUserRequest
import com.soldelia.MerezhiOnline.network.model.requests.ChangePinRequest
import com.soldelia.MerezhiOnline.network.model.requests.CreateUserRequest
import com.soldelia.MerezhiOnline.network.model.requests.GetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.LightOffRequest
import com.soldelia.MerezhiOnline.network.model.requests.SendMsgRequest
import com.soldelia.MerezhiOnline.network.model.requests.SetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.ShutdownRequest
import com.soldelia.MerezhiOnline.network.model.requests.UpdateUserInfoRequest
import com.soldelia.MerezhiOnline.network.model.response.AddressByAccountResponse
import com.soldelia.MerezhiOnline.network.model.response.Addresses
import com.soldelia.MerezhiOnline.network.model.response.AuthUserResponse
import com.soldelia.MerezhiOnline.network.model.response.ChangePinResponse
import com.soldelia.MerezhiOnline.network.model.response.CreateUserResponse
import com.soldelia.MerezhiOnline.network.model.response.GetProfileResponse
import com.soldelia.MerezhiOnline.network.model.response.LightOffResponse
import com.soldelia.MerezhiOnline.network.model.response.MessageResponse
import com.soldelia.MerezhiOnline.network.model.response.MeterCounterResponse
import com.soldelia.MerezhiOnline.network.model.response.PowerOffResponse
import com.soldelia.MerezhiOnline.network.model.response.SendMsgResponse
import com.soldelia.MerezhiOnline.network.model.response.SetProfileResponse
import com.soldelia.MerezhiOnline.network.model.response.UpdateUserInfoResponse

import io.reactivex.Single
import io.realm.RealmResults

import okhttp3.MultipartBody

/**
 * Takes all four collaborators through the constructor and keeps no other fields. It adds no
 * caching, mapping or threading of its own.
 */
class MerezhiRepository(
    private val merezhiApi: MerezhiApi,
    private val soldeliaApi: SoldeliaApi,
    private val dbHelper: DBHelper,
    private val prefHelper: PreferencesHelper
) {

    //Merezhi API
    fun getAccount(account: AddressByAccountRequest): Single<AddressByAccountResponse> =
       merezhiApi.getAddressFromAccount(account)

    /**
     * Unlike the other API calls, this reply comes back as a raw String, so any parsing is up to
     * the caller.
     */
    fun getActualAccount(account: ActualAccountRequest): Single<String> =
        merezhiApi.getActualAccount(account)

    fun getShutdownInfo(shutdownRequest: ShutdownRequest): Single<PowerOffResponse> =
        merezhiApi.getShutdownByAccount(shutdownRequest)

    fun sendMsgToEnergo(msgRequest: SendMsgRequest): Single<SendMsgResponse> =
        merezhiApi.sendMsgToEnergo(msgRequest)

    fun sendLightOff(lightOffRequest: LightOffRequest): Single<LightOffResponse> =
        merezhiApi.sendLightOff(lightOffRequest)

    /**
     * The caller must build the complete multipart body, and it goes to the API as given.
     * sendViolation and sendIncident below work the same way and share the MessageResponse type.
     */
    fun sendMeterCounter(meterCounterRequest: MultipartBody): Single<MeterCounterResponse> =
        merezhiApi.sendMeterCounters(meterCounterRequest)

    fun sendViolation(description: MultipartBody): Single<MessageResponse> =
        merezhiApi.sendViolation(description)

    fun sendIncident(description: MultipartBody): Single<MessageResponse> =
        merezhiApi.sendIncident(description)

    //Soldelia API
    fun createUser(userRequest: CreateUserRequest): Single<CreateUserResponse> =
        soldeliaApi.createUser(userRequest)

    fun updateUserInfo(
        userInfoRequest: UpdateUserInfoRequest
    ): Single<UpdateUserInfoResponse> = soldeliaApi.updateAccountInfo(userInfoRequest)

    /**
     * The photo part is optional; a null file is passed on unchanged together with the profile
     * data.
     */
    fun setProfileInfo(
        dataRequest: SetProfileRequest,
        file: MultipartBody.Part?
    ): Single<SetProfileResponse> = soldeliaApi.setProfileInfo(dataRequest, file)

    fun getProfileInfo(profile: GetProfileRequest): Single<GetProfileResponse> =
        soldeliaApi.getProfileInfo(profile)

    fun authUserByPhone(authUserRequest: AuthUserRequest): Single<AuthUserResponse> =
        soldeliaApi.authUser(authUserRequest)

    fun changePin(changePinRequest: ChangePinRequest): Single<ChangePinResponse> =
        soldeliaApi.changePin(changePinRequest)

    //Database
    fun saveAccount(account: Addresses) = dbHelper.saveAccount(account)

    /**
     * Realm query results are live and bound to the thread whose Realm produced them, so read them
     * on that thread.
     */
    fun getAddresses(): RealmResults<Addresses> = dbHelper.getAddresses()

    /**
     * Overloads the network getAccount: a String account number reads the local record, while an
     * AddressByAccountRequest queries the remote API.
     */
    fun getAccount(account: String) = dbHelper.getAddress(account)

    fun removeAccount(account: String) = dbHelper.removeAccount(account)

    /**
     * Clears only database data. Preferences also need clearAllPrefData to remove all locally
     * stored user state.
     */
    fun clearAllDBData() = dbHelper.clearAllData()

    fun getAddressAccounts(): List<String> = dbHelper.getAccounts()

    /**
     * A null profile is handed to the helper as it is.
     */
    fun saveProfile(profileInfo: GetProfileResponse?) = dbHelper.saveProfileInfo(profileInfo)

    fun getProfile(): GetProfileResponse? = dbHelper.getProfileInfo()

    // Preferences
    fun setPhone(phone: String) = prefHelper.setPhone(phone)

    fun getPhone(): String = prefHelper.getPhone()

    fun setAuthToken(authToken: String) = prefHelper.setAuthToken(authToken)

    /**
     * Returns the token stored by setAuthToken; nothing in this class attaches it to requests.
     */
    fun getAuthToken(): String = prefHelper.getAuthToken()

    fun clearAllPrefData() = prefHelper.clearAllData()

    fun setUserPhotoUri(data: Uri?) = prefHelper.setUserPhotoUri(data)

    /**
     * An empty string when no photo URI has been stored, as the preference defaults to it.
     */
    fun getUserPhotoUri(): String = prefHelper.getUserPhotoUri()!!

    /**
     * Stores the string as given; UpdateUserInfoResponse also carries a fingerprint field of the
     * same type.
     */
    fun setFingerPrint(fingerprint: String) = prefHelper.setFingerPrint(fingerprint)

    fun getFingerPrint(): String = prefHelper.getFingerPrint()

    fun isFirstEnter(): Boolean = prefHelper.isFirstEnter()

    fun setFirstEnter(isFirst: Boolean) = prefHelper.setFirstEnter(isFirst)

}
