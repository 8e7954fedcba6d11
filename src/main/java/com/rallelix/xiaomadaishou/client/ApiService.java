/*
 * Retrofit interface describing the HTTP endpoints, with paths relative to the client's base URL.
 * Most POST calls send url-encoded form fields, either as named fields or as a whole map, while
 * GET calls take query or path parameters. Each method returns a Call that runs only when executed
 * or enqueued. The response body is converted to the declared entity type.
 */
package com.rallelix.xiaomadaishou.client;

import com.rallelix.xiaomadaishou.entity.AnalyzeDateResult;
import com.rallelix.xiaomadaishou.entity.AnalyzeFilterResult;
import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.entity.DepositResult;
import com.rallelix.xiaomadaishou.entity.SmsChargeConfig;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.TicketResult;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.entity.WithdrawResult;
import com.rallelix.xiaomadaishou.entity.pay.wx.WxPreOrderResult;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Sends the account and password as form fields named ac and pw.
     */
    @FormUrlEncoded
    @POST("api/users/login.php")
    Call<ClientUser> login(@Field("ac") String account, @Field("pw") String password);

    /**
     * FieldMap sends each map entry as a form field, so callers choose the keys; the other form
     * POSTs below use the same pattern.
     */
    @FormUrlEncoded
    @POST("api/users/loginToken.php")
    Call<ClientUser> loginToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/goods/resendsms.php")
    Call<Map<String, String>> resendSms(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/users/up.php")
    Call<ClientUser> updatePassword(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/users/registration.php")
    Call<ClientUser> register(@FieldMap Map<String, String> map);

    /**
     * sourceId is substituted into the URL path, e.g. "7" becomes api/tickets/7/next.php.
     */
    @GET("api/tickets/{sourceId}/next.php")
    Call<TicketResult> getNextTicketForSource(@Path("sourceId") String sourceId);

    @GET("api/goods/analyzeDate.php")
    Call<List<AnalyzeDateResult>> analyzeDate();

    @FormUrlEncoded
    @POST("api/goods/analyzeMonth.php")
    Call<List<AnalyzeMonthResult>> analyzeMonth(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/goods/analyzeFilter.php")
    Call<List<AnalyzeFilterResult>> analyzeFilter(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/goods/deposit.php")
    Call<DepositResult> deposit(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/goods/withdraw.php")
    Call<WithdrawResult> withdraw(@FieldMap Map<String, String> map);

    @GET("api/sources/list.php")
    Call<List<SourceCompany>> loadSourceCompanies();

    @GET("api/users/info.php")
    Call<ClientUser> queryUserInfo();

    /**
     * Same path as queryUserInfo; GET reads the profile and POST with form fields updates it.
     */
    @FormUrlEncoded
    @POST("api/users/info.php")
    Call<ClientUser> updateUserInfo(@FieldMap Map<String, String> map);

    @GET("api/users/companies.php")
    Call<UserCompanyAll> queryUserCompanies();

    /**
     * Without FormUrlEncoded, the Retrofit converter serializes the map as the request body, so
     * values can be nested objects rather than only strings.
     */
    @POST("api/users/companies.php")
    Call<Map<String, String>> updateUserCompanies(@Body Map<String, Object> map);

    @FormUrlEncoded
    @POST("wx/pay/order.php")
    Call<WxPreOrderResult> preOrderWx(@FieldMap Map<String, String> map);

    /**
     * Sends sinceId, size and dir as query parameters, e.g. ?sinceId=0&size=20&dir=1;
     * queryFinished, queryRemain and querySendErrors take the same three.
     */
    @GET("api/goods/list.php")
    Call<List<WithdrawItem>> queryList(@Query("sinceId") long sinceId, @Query("size") int size, @Query("dir") int direction);

    @GET("api/goods/finished.php")
    Call<List<WithdrawItem>> queryFinished(@Query("sinceId") long sinceId, @Query("size") int size, @Query("dir") int direction);

    @GET("api/goods/remain.php")
    Call<List<WithdrawItem>> queryRemain(@Query("sinceId") long sinceId, @Query("size") int size, @Query("dir") int direction);

    @GET("api/goods/queryTicket.php")
    Call<List<WithdrawItem>> queryTicket(@Query("ticket") String ticket);

    @GET("api/config/sms_charge.php")
    Call<SmsChargeConfig> querySmsChargeConfig();

    @GET("api/goods/remainAll.php")
    Call<List<WithdrawItem>> queryRemainAllItems();

    @GET("api/goods/senderrors.php")
    Call<List<WithdrawItem>> querySendErrors(@Query("sinceId") long sinceId, @Query("size") int size, @Query("dir") int direction);

    /**
     * day is sent as a single query parameter, e.g. api/goods/remainday.php?day=3.
     */
    @GET("api/goods/remainday.php")
    Call<List<WithdrawItem>> queryRemainNDay(@Query("day") int day);
}
