/*
 * Declares the Retrofit endpoints of the question-bank backend: exercise progress, VIP orders,
 * status, price, payment and binding, SMS codes, feedback, upgrade checks and a custom auth call.
 * Most methods take timestamp and sign headers that the caller must compute, and they carry fixed
 * signtype and vendor Accept headers. The POST calls send a JSON RequestBody that the caller
 * builds. All but getPrice1 return RxJava Observables, so nothing is sent until one is subscribed;
 * getPrice1 returns a Retrofit Call that must be executed or enqueued.
 */
package com.evrirel.questionbank.net.service;

import com.evrirel.questionbank.model.ExerciseProgressModel;
import com.evrirel.questionbank.model.OrderModel;
import com.evrirel.questionbank.model.ResponseModel;
import com.evrirel.questionbank.model.UpgradeModel;
import com.evrirel.questionbank.model.VipPay;
import com.evrirel.questionbank.model.VipPrice;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {
    /**
     * Paths begin with "/", so Retrofit resolves them against the base URL's host and drops any
     * path the base URL has. This overload reads progress through query parameters; the POST
     * overload writes it.
     */
    @GET("/exercise/progress")
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json"})
    Observable<ResponseModel<ExerciseProgressModel>> exerciseProgress(@Header("timestamp") int timestamp,
                                                                      @Header("sign") String sign,
                                                                      @Query("user_id") String user_id,
                                                                      @Query("licence_id") int licenceId,
                                                                      @Query("subject_id") int subjectId,
                                                                      @Query("record_type") int recordType);


    /**
     * Looks up orders by phone number alone; the payload is parsed as a list of OrderModel.
     */
    @GET("/vip/orderlist")
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json"})
    Observable<ResponseModel<List<OrderModel>>> orderList(@Header("timestamp") int timestamp,
                                                          @Header("sign") String sign,
                                                          @Query("phone") String phone);

    @GET("/vip/status")
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json"})
    Observable<ResponseModel<VipPay>> vipStatus(@Header("timestamp") int timestamp,
                                                @Header("sign") String sign,
                                                @Query("phone") String phone,
                                                @Query("device_id") String device_id);

    /**
     * Same path as getPrice, but it sends no platid and uses an untyped ResponseModel, so the
     * payload is not parsed into VipPrice.
     */
    @GET("/vip/price")
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json"})
    Call<ResponseModel> getPrice1(@Header("timestamp") int timestamp, @Header("sign") String sign);

    /**
     * Checks one order by out_trade_no and platid; it shares the VipPay model with vipStatus and
     * vipPay.
     */
    @GET("/vip/query")
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json"})
    Observable<ResponseModel<VipPay>> vipQuery(@Header("timestamp") int timestamp,
                                               @Header("sign") String sign,
                                               @Query("out_trade_no") String out_trade_no,
                                               @Query("platid") int platId);


    @GET("/vip/price")
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json"})
    Observable<ResponseModel<VipPrice>> getPrice(@Header("timestamp") int timestamp, @Header("sign") String sign, @Query("platid") int platId);

    /**
     * Has no fixed headers: every header and every query parameter comes from the two maps, so the
     * caller builds the whole request.
     */
    @GET("/upgrade")
    Observable<ResponseModel<UpgradeModel>> upgrade(@HeaderMap Map<String, String> headers, @QueryMap Map<String, String> parms);


    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json", "Content-Type: application/json;charset=UTF-8"})
    @POST("/feedback")
    Observable<ResponseModel<String>> feedback(@Header("timestamp") int timestamp, @Header("sign") String sign, @Body RequestBody body);

    /**
     * Paired with verifyCode: both post a JSON body under /sms and return a String payload.
     */
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json", "Content-Type: application/json;charset=UTF-8"})
    @POST("/sms/send")
    Observable<ResponseModel<String>> sendCode(@Header("timestamp") int timestamp, @Header("sign") String sign, @Body RequestBody body);


    /**
     * The bind result comes back as a Boolean inside ResponseModel.
     */
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json", "Content-Type: application/json;charset=UTF-8"})
    @POST("/vip/bind")
    Observable<ResponseModel<Boolean>> vipBind(@Header("timestamp") int timestamp, @Header("sign") String sign, @Body RequestBody body);

    /**
     * Overload of the GET exerciseProgress with the same path and response type, but the record
     * goes in the JSON body.
     */
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json", "Content-Type: application/json;charset=UTF-8"})
    @POST("/exercise/progress")
    Observable<ResponseModel<ExerciseProgressModel>> exerciseProgress(@Header("timestamp") int timestamp, @Header("sign") String sign, @Body RequestBody body);

    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json", "Content-Type: application/json;charset=UTF-8"})
    @POST("/sms/verify")
    Observable<ResponseModel<String>> verifyCode(@Header("timestamp") int timestamp, @Header("sign") String sign, @Body RequestBody body);


    /**
     * Starts a payment; the reply uses the same VipPay model that vipQuery and vipStatus return.
     */
    @Headers({"signtype: tiku", "Accept:application/prs.cxt.v1+json", "Content-Type: application/json;charset=UTF-8"})
    @POST("/vip/pay")
    Observable<ResponseModel<VipPay>> vipPay(@Header("timestamp") int timestamp, @Header("sign") String sign, @Body RequestBody body);

    /**
     * Uses a different header set from the rest: there is no signtype header, and the appid,
     * usertoken and Accept values are passed in on each call.
     */
    @Headers("Content-Type: application/json;charset=UTF-8")
    @POST("/p3/tiku/auth")
    Observable<ResponseModel<String>> customizeLabel(@Header("appid") int appid,
                                                     @Header("usertoken") String usertoken,
                                                     @Header("timestamp") int timestamp,
                                                     @Header("sign") String sign,
                                                     @Header("Accept") String Accept,
                                                     @Body RequestBody body);

}
