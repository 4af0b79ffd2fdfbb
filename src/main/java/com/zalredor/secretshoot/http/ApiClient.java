package com.zalredor.secretshoot.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalredor.secretshoot.bean.AppConfiguration;
import com.zalredor.secretshoot.bean.BaseObjectBean;
import com.zalredor.secretshoot.bean.CommissionBean;
import com.zalredor.secretshoot.bean.CommissionRecBean;
import com.zalredor.secretshoot.bean.GooglePayBean;
import com.zalredor.secretshoot.bean.GoogleProductBean;
import com.zalredor.secretshoot.bean.GooglePurchaseBean;
import com.zalredor.secretshoot.bean.InviterBean;
import com.zalredor.secretshoot.bean.ProbationBean;
import com.zalredor.secretshoot.bean.UpgradeConfig;
import com.zalredor.secretshoot.bean.UserInfoBean;
import com.zalredor.secretshoot.utils.DoubleTypeAdapter;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The app's backend calls. Each answers a BaseObjectBean envelope (code 1 = success) on the main
 * thread, so callers set no schedulers. The server's address is the system property
 * "secretshoot.api", read once; by default the replacement server of stubs/server on this machine.
 */
public class ApiClient {
    public static final String BASE_URL_KEY = "secretshoot.api";
    public static final String DEFAULT_BASE_URL = "http://localhost:8480/";

    private static volatile ApiClient sInstance;
    private final Service mService;

    private ApiClient(String baseUrl) {
        // Amounts sent as "" or "null" read as 0.
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(Double.class, new DoubleTypeAdapter())
                .registerTypeAdapter(double.class, new DoubleTypeAdapter())
                .create();
        mService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(Service.class);
    }

    public static ApiClient getInstance() {
        if (sInstance == null) {
            synchronized (ApiClient.class) {
                if (sInstance == null) {
                    sInstance = new ApiClient(System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL));
                }
            }
        }
        return sInstance;
    }

    /**
     * The same client as getInstance().
     */
    public static ApiClient getApi() {
        return getInstance();
    }

    // ---- codes: the server sends a code to the account and answers a code token

    /** Code for an existing account (password reset). */
    public Observable<BaseObjectBean<String>> fetchVerifyCode(String email) {
        return CommonHandleResponse.handle(mService.sendAccountCode(email));
    }

    /** Code for an existing account (code login). */
    public Observable<BaseObjectBean<String>> fetchLoginCode(String email) {
        return CommonHandleResponse.handle(mService.sendAccountCode(email));
    }

    /** Code for a new account (register). */
    public Observable<BaseObjectBean<String>> sendSmsCode(String phone) {
        return CommonHandleResponse.handle(mService.sendRegisterCode(phone));
    }

    // ---- account

    public Observable<BaseObjectBean<Boolean>> register(String phone, String code, String password, String signature,
                                                        String deviceToken, String codeToken) {
        return CommonHandleResponse.handle(mService.register(phone, code, password, signature, deviceToken, codeToken));
    }

    /** Answers the login token. */
    public Observable<BaseObjectBean<String>> login(String email, String password) {
        return CommonHandleResponse.handle(mService.login(email, password));
    }

    /** Answers the login token. */
    public Observable<BaseObjectBean<String>> loginWithCode(String email, String code, String codeToken) {
        return CommonHandleResponse.handle(mService.loginWithCode(email, code, codeToken));
    }

    /** Google or Facebook login with the Firebase ID token; answers the login token. */
    public Observable<BaseObjectBean<String>> loginWithIdToken(String idToken) {
        return CommonHandleResponse.handle(mService.loginWithIdToken(idToken));
    }

    /** Resets the password of an account with a code from fetchVerifyCode. */
    public Observable<BaseObjectBean<Boolean>> modifyAccount(String email, String password, String codeToken, String code) {
        return CommonHandleResponse.handle(mService.resetPassword(email, password, codeToken, code));
    }

    public Observable<BaseObjectBean<Boolean>> modifyPassword(String token, String oldPassword, String newPassword) {
        return CommonHandleResponse.handle(mService.modifyPassword(token, oldPassword, newPassword));
    }

    public Observable<BaseObjectBean<UserInfoBean>> getUserInfo(String token) {
        return CommonHandleResponse.handle(mService.getUserInfo(token));
    }

    /** Changes profile fields named as in UserInfoBean: usersName, userPic, telephone. */
    public Observable<BaseObjectBean<Object>> modifyUserInfo(String token, Map<String, Object> fields) {
        return CommonHandleResponse.handle(mService.modifyUserInfo(token, fields));
    }

    public Observable<BaseObjectBean<Object>> logout(String token) {
        return CommonHandleResponse.handle(mService.logout(token));
    }

    public Observable<BaseObjectBean<Object>> deleteAccount(String token) {
        return CommonHandleResponse.handle(mService.deleteAccount(token));
    }

    // ---- invitations and commission

    public Observable<BaseObjectBean<Object>> submitInviteCode(String token, String inviteCode) {
        return CommonHandleResponse.handle(mService.submitInviteCode(token, inviteCode));
    }

    /** Users who entered this user's invite code; page from 1. */
    public Observable<BaseObjectBean<InviterBean>> getInviters(String token, int page, int size) {
        return CommonHandleResponse.handle(mService.getInviters(token, page, size));
    }

    /** Status 0 = all records, 1 = frozen ones; page from 1. */
    public Observable<BaseObjectBean<CommissionRecBean>> getCommissionRecords(String token, int status, int page, int size) {
        return CommonHandleResponse.handle(mService.getCommissionRecords(token, status, page, size));
    }

    public Observable<BaseObjectBean<CommissionBean>> getCommissionInfo(String token) {
        return CommonHandleResponse.handle(mService.getCommissionInfo(token));
    }

    // ---- app, trial and purchases

    public Observable<BaseObjectBean<AppConfiguration>> getAppConfiguration() {
        return CommonHandleResponse.handle(mService.getAppConfiguration());
    }

    public Observable<BaseObjectBean<UpgradeConfig>> getUpgradeConfig(int type) {
        return CommonHandleResponse.handle(mService.getUpgradeConfig(type));
    }

    /** Trial of this device, by its device token. */
    public Observable<BaseObjectBean<ProbationBean>> getProbation(String deviceToken) {
        return CommonHandleResponse.handle(mService.getProbation(deviceToken));
    }

    public Observable<BaseObjectBean<List<GoogleProductBean>>> getGoogleProducts() {
        return CommonHandleResponse.handle(mService.getGoogleProducts());
    }

    public Observable<BaseObjectBean<GooglePayBean>> verifyGooglePurchase(GooglePurchaseBean purchase) {
        return CommonHandleResponse.handle(mService.verifyGooglePurchase(purchase));
    }

    interface Service {
        @FormUrlEncoded
        @POST("api/code/account")
        Observable<BaseObjectBean<String>> sendAccountCode(@Field("account") String account);

        @FormUrlEncoded
        @POST("api/code/register")
        Observable<BaseObjectBean<String>> sendRegisterCode(@Field("account") String account);

        @FormUrlEncoded
        @POST("api/user/register")
        Observable<BaseObjectBean<Boolean>> register(@Field("account") String account, @Field("code") String code,
                                                     @Field("password") String password, @Field("signature") String signature,
                                                     @Field("imei") String deviceToken, @Field("codeToken") String codeToken);

        @FormUrlEncoded
        @POST("api/user/login")
        Observable<BaseObjectBean<String>> login(@Field("account") String account, @Field("password") String password);

        @FormUrlEncoded
        @POST("api/user/loginByCode")
        Observable<BaseObjectBean<String>> loginWithCode(@Field("account") String account, @Field("code") String code,
                                                         @Field("codeToken") String codeToken);

        @FormUrlEncoded
        @POST("api/user/loginByIdToken")
        Observable<BaseObjectBean<String>> loginWithIdToken(@Field("idToken") String idToken);

        @FormUrlEncoded
        @POST("api/user/resetPassword")
        Observable<BaseObjectBean<Boolean>> resetPassword(@Field("account") String account, @Field("password") String password,
                                                          @Field("codeToken") String codeToken, @Field("code") String code);

        @FormUrlEncoded
        @POST("api/user/password")
        Observable<BaseObjectBean<Boolean>> modifyPassword(@Field("token") String token, @Field("oldPassword") String oldPassword,
                                                           @Field("newPassword") String newPassword);

        @FormUrlEncoded
        @POST("api/user/info")
        Observable<BaseObjectBean<UserInfoBean>> getUserInfo(@Field("token") String token);

        @FormUrlEncoded
        @POST("api/user/modify")
        Observable<BaseObjectBean<Object>> modifyUserInfo(@Field("token") String token, @FieldMap Map<String, Object> fields);

        @FormUrlEncoded
        @POST("api/user/logout")
        Observable<BaseObjectBean<Object>> logout(@Field("token") String token);

        @FormUrlEncoded
        @POST("api/user/delete")
        Observable<BaseObjectBean<Object>> deleteAccount(@Field("token") String token);

        @FormUrlEncoded
        @POST("api/invite/code")
        Observable<BaseObjectBean<Object>> submitInviteCode(@Field("token") String token, @Field("inviteCode") String inviteCode);

        @FormUrlEncoded
        @POST("api/invite/invitees")
        Observable<BaseObjectBean<InviterBean>> getInviters(@Field("token") String token, @Field("page") int page,
                                                            @Field("size") int size);

        @FormUrlEncoded
        @POST("api/commission/records")
        Observable<BaseObjectBean<CommissionRecBean>> getCommissionRecords(@Field("token") String token, @Field("status") int status,
                                                                           @Field("page") int page, @Field("size") int size);

        @FormUrlEncoded
        @POST("api/commission/info")
        Observable<BaseObjectBean<CommissionBean>> getCommissionInfo(@Field("token") String token);

        @GET("api/app/configuration")
        Observable<BaseObjectBean<AppConfiguration>> getAppConfiguration();

        @GET("api/app/upgrade")
        Observable<BaseObjectBean<UpgradeConfig>> getUpgradeConfig(@Query("type") int type);

        @FormUrlEncoded
        @POST("api/probation")
        Observable<BaseObjectBean<ProbationBean>> getProbation(@Field("imei") String deviceToken);

        @GET("api/purchase/products")
        Observable<BaseObjectBean<List<GoogleProductBean>>> getGoogleProducts();

        @POST("api/purchase/verify")
        Observable<BaseObjectBean<GooglePayBean>> verifyGooglePurchase(@Body GooglePurchaseBean purchase);
    }
}
