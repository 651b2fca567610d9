/*
 * Retrofit description of user account calls: creating and authenticating a user, reading and
 * updating profile data, and changing the PIN. Every path is an absolute URL, which Retrofit uses
 * as is instead of joining it to the base URL. The base URL of the Retrofit instance therefore
 * does not affect these calls. Each call returns a Single that emits one response or an error.
 */
package com.soldelia.MerezhiOnline.network

import com.soldelia.MerezhiOnline.network.model.requests.AuthUserRequest
import com.soldelia.MerezhiOnline.network.model.requests.ChangePinRequest
import com.soldelia.MerezhiOnline.network.model.requests.CreateUserRequest
import com.soldelia.MerezhiOnline.network.model.requests.GetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.SetProfileRequest
import com.soldelia.MerezhiOnline.network.model.requests.UpdateUserInfoRequest
import com.soldelia.MerezhiOnline.network.model.response.AuthUserResponse
import com.soldelia.MerezhiOnline.network.model.response.ChangePinResponse
import com.soldelia.MerezhiOnline.network.model.response.CreateUserResponse
import com.soldelia.MerezhiOnline.network.model.response.GetProfileResponse
import com.soldelia.MerezhiOnline.network.model.response.SetProfileResponse
import com.soldelia.MerezhiOnline.network.model.response.UpdateUserInfoResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface SoldeliaApi {
    @POST("https://api.wallet-host.example/user/create")
    fun createUser(@Body userRequest: CreateUserRequest): Single<CreateUserResponse>

    @POST("https://api.wallet-host.example/user/auth")
    fun authUser(@Body authUser: AuthUserRequest): Single<AuthUserResponse>

    @POST("https://api.wallet-host.example/user/updateinfo")
    fun updateAccountInfo(@Body updateUser: UpdateUserInfoRequest)
            : Single<UpdateUserInfoResponse>

    @POST("https://api.wallet-host.example/user/get")
    fun getProfileInfo(@Body profile: GetProfileRequest): Single<GetProfileResponse>

    /**
     * This hits the same endpoint as updateAccountInfo but is sent as multipart. The request
     * object goes in a part named data, and a null file part is left out of the request.
     */
    @Multipart
    @POST("https://api.wallet-host.example/user/updateinfo")
    fun setProfileInfo(
            @Part("data") profileData: SetProfileRequest,
            @Part file: MultipartBody.Part?
    ): Single<SetProfileResponse>

    @POST("https://api.wallet-host.example/user/changepin")
    fun changePin(@Body changePin: ChangePinRequest): Single<ChangePinResponse>

}
