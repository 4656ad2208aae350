package cn.com.brivonia.gonglushigong.net;

import cn.com.brivonia.gonglushigong.base.BaseModel;

import com.google.gson.JsonElement;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The host's API, built by ApiRetrofit. Method Foo is served at api/Foo: a JSON body is POSTed,
 * everything else is a GET with query params; the signed header map (with the user's token) goes
 * along. data stays raw JSON here: each BaseObserver turns it into the type it expects.
 */
public interface ApiServer {
    @GET("api/AccCaseList")
    Observable<BaseModel<JsonElement>> AccCaseList(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // bind the scanned QR code {code, type}
    @POST("api/BundEWM")
    Observable<BaseModel<JsonElement>> BundEWM(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // {orgpwd, newpwd}
    @POST("api/ChangePwd")
    Observable<BaseModel<JsonElement>> ChangePwd(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // answers the changed user (observers read it as UserModel or as text)
    @POST("api/ChangeUserInfo")
    Observable<BaseModel<JsonElement>> ChangeUserInfo(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // {terminal}
    @GET("api/CheckVersion")
    Observable<BaseModel<JsonElement>> CheckVersion(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

    // {image}: answers the stored photo's URL
    @POST("api/CollectionPhoto")
    Observable<BaseModel<JsonElement>> CollectionPhoto(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @GET("api/GetAreaList")
    Observable<BaseModel<JsonElement>> GetAreaList(@HeaderMap Map<String, String> header);

    @GET("api/GetCateGoryList")
    Observable<BaseModel<JsonElement>> GetCateGoryList(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // {phone}; LoginPresenter names its two maps the other way round, its caller passes them in this order
    @GET("api/GetIsFreeUser")
    Observable<BaseModel<JsonElement>> GetIsFreeUser(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @GET("api/GetLicences")
    Observable<BaseModel<JsonElement>> GetLicences(@HeaderMap Map<String, String> header);

    @GET("api/GetLicences1")
    Observable<BaseModel<JsonElement>> GetLicences1(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // {licence_id, subject_id}
    @GET("api/GetMaxScore")
    Observable<BaseModel<JsonElement>> GetMaxScore(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @GET("api/GetMyCourses")
    Observable<BaseModel<JsonElement>> GetMyCourses(@HeaderMap Map<String, String> header);

    @POST("api/GetPhoneCode")
    Observable<BaseModel<JsonElement>> GetPhoneCode(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @GET("api/GetPlatFormUser")
    Observable<BaseModel<JsonElement>> GetPlatFormUser(@HeaderMap Map<String, String> header);

    // {licence_id}
    @GET("api/GetProjects")
    Observable<BaseModel<JsonElement>> GetProjects(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // {licence_id, term}: RuleModel
    @GET("api/GetRule")
    Observable<BaseModel<JsonElement>> GetRule(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // {subject_id, term}
    @GET("api/GetStudyLog")
    Observable<BaseModel<JsonElement>> GetStudyLog(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // {licence_id, term}
    @GET("api/GetStudyProgress")
    Observable<BaseModel<JsonElement>> GetStudyProgress(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // {id, licence_id[, province_id, city_id]}
    @GET("api/GetTitleBanner")
    Observable<BaseModel<JsonElement>> GetTitleBanner(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @GET("api/GetUserInfo")
    Observable<BaseModel<JsonElement>> GetUserInfo(@HeaderMap Map<String, String> header);

    @GET("api/GetVideoDetail")
    Observable<BaseModel<JsonElement>> GetVideoDetail(@Query("id") String id, @HeaderMap Map<String, String> header);

    @GET("api/GetVideoList")
    Observable<BaseModel<JsonElement>> GetVideoList(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @GET("api/JXReview")
    Observable<BaseModel<JsonElement>> JXReview(@HeaderMap Map<String, String> header, @QueryMap Map<String, String> params);

    // the current live room; errcode 10 when there is none
    @GET("api/LiveRoom")
    Observable<BaseModel<JsonElement>> LiveRoom(@HeaderMap Map<String, String> header);

    // {category_id}
    @GET("api/MainNewsList")
    Observable<BaseModel<JsonElement>> MainNewsList(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @POST("api/SetNewPwd")
    Observable<BaseModel<JsonElement>> SetNewPwd(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // starts or verifies a study record (face check); errcode 1 when the face check fails
    @POST("api/StartStudy")
    Observable<BaseModel<JsonElement>> StartStudy(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // {video_id, scoreid}
    @POST("api/SubComment")
    Observable<BaseModel<JsonElement>> SubComment(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // a mock exam's score
    @POST("api/SubExamResult")
    Observable<BaseModel<JsonElement>> SubExamResult(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // a watched stretch of video
    @POST("api/SubVideoRecoder")
    Observable<BaseModel<JsonElement>> SubVideoRecoder(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // {loginname, password}; errcode -1 when the account does not exist
    @POST("api/UserLogin")
    Observable<BaseModel<JsonElement>> UserLogin(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @GET("api/UserLoginOut")
    Observable<BaseModel<JsonElement>> UserLoginOut(@HeaderMap Map<String, String> header);

    @POST("api/UserRegister")
    Observable<BaseModel<JsonElement>> UserRegister(@Body RequestBody body, @HeaderMap Map<String, String> header);

    @POST("api/VerifyPhoneCode")
    Observable<BaseModel<JsonElement>> VerifyPhoneCode(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // {licence_title, licence_id, term}
    @POST("api/YouKeActive")
    Observable<BaseModel<JsonElement>> YouKeActive(@Body RequestBody body, @HeaderMap Map<String, String> header);

    // {id}
    @GET("api/getNewsDetail")
    Observable<BaseModel<JsonElement>> getNewsDetail(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    // {fileid}
    @GET("api/getTXVideoPsign")
    Observable<BaseModel<JsonElement>> getTXVideoPsign(@QueryMap Map<String, String> params, @HeaderMap Map<String, String> header);

    @POST("api/postSignName")
    Observable<BaseModel<JsonElement>> postSignName(@Body RequestBody body, @HeaderMap Map<String, String> header);
}
