/*
 * Retrofit description of the POST endpoints on this service, with paths relative to the Retrofit
 * base URL. Each call returns an RxJava Single that emits one response or an error once
 * subscribed. Account lookups and text messages send request objects as the body. Violation,
 * incident and meter reports instead take a whole MultipartBody that the caller assembles.
 */
package com.soldelia.MerezhiOnline.network

import com.soldelia.MerezhiOnline.network.model.requests.ActualAccountRequest
import com.soldelia.MerezhiOnline.network.model.requests.AddressByAccountRequest
import com.soldelia.MerezhiOnline.network.model.requests.LightOffRequest
import com.soldelia.MerezhiOnline.network.model.requests.SendMsgRequest
import com.soldelia.MerezhiOnline.network.model.requests.ShutdownRequest
import com.soldelia.MerezhiOnline.network.model.response.AddressByAccountResponse
import com.soldelia.MerezhiOnline.network.model.response.LightOffResponse
import com.soldelia.MerezhiOnline.network.model.response.MessageResponse
import com.soldelia.MerezhiOnline.network.model.response.MeterCounterResponse
import com.soldelia.MerezhiOnline.network.model.response.PowerOffResponse
import com.soldelia.MerezhiOnline.network.model.response.SendMsgResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.POST

interface MerezhiApi {
    /**
     * The response is typed as a plain String rather than a model class, unlike the other calls
     * here.
     */
    @POST("ewallet/v2/get_actual_account")
    fun getActualAccount(@Body account: ActualAccountRequest): Single<String>

    @POST("ewallet/v2/get_address_by_account")
    fun getAddressFromAccount(@Body account: AddressByAccountRequest): Single<AddressByAccountResponse>

    @POST("ewallet/v2/get_data_off_by_address")
    fun getShutdownByAccount(@Body account: ShutdownRequest): Single<PowerOffResponse>

    @POST("ewallet/v2/send_msg_to_energo")
    fun sendMsgToEnergo(@Body account: SendMsgRequest): Single<SendMsgResponse>

    @POST("ewallet/v2/send_msg_off_energy")
    fun sendLightOff(@Body lightOffRequest: LightOffRequest): Single<LightOffResponse>

    @POST("ewallet/v2/send_msg_to_violation")
    fun sendViolation(@Body description: MultipartBody): Single<MessageResponse>

    @POST("ewallet/v2/send_msg_to_incident")
    fun sendIncident(@Body description: MultipartBody): Single<MessageResponse>

    @POST("ewallet/v2/send_meter_counter")
    fun sendMeterCounters(@Body meterCounter: MultipartBody): Single<MeterCounterResponse>
}
