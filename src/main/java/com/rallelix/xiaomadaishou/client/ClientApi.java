/*
 * Wraps one lazily built Retrofit service in static methods; each turns its arguments into path
 * values or a map and enqueues the matching asynchronous call, passing the reply to the caller's
 * Callback. initApiService must run before any other method, because every request reads the
 * shared API_SERVICE field. A persistent cookie jar stores server cookies in SharedPreferences, so
 * cookies set on earlier responses, such as from login or loginToken, go out on later requests and
 * survive restarts. Several methods return without enqueuing anything when a required argument is
 * null, and in that case the callback is never invoked.
 */
package com.rallelix.xiaomadaishou.client;

import android.content.Context;

import com.rallelix.xiaomadaishou.entity.AnalyzeDateResult;
import com.rallelix.xiaomadaishou.entity.AnalyzeFilterResult;
import com.rallelix.xiaomadaishou.entity.AnalyzeMonthResult;
import com.rallelix.xiaomadaishou.entity.ClientUser;
import com.rallelix.xiaomadaishou.entity.DepositParam;
import com.rallelix.xiaomadaishou.entity.DepositResult;
import com.rallelix.xiaomadaishou.entity.SmsChargeConfig;
import com.rallelix.xiaomadaishou.entity.SourceCompany;
import com.rallelix.xiaomadaishou.entity.TicketResult;
import com.rallelix.xiaomadaishou.entity.UserCompanyAll;
import com.rallelix.xiaomadaishou.entity.WithdrawItem;
import com.rallelix.xiaomadaishou.entity.WithdrawResult;
import com.rallelix.xiaomadaishou.entity.pay.wx.WxPreOrderResult;
import com.franmontiel.persistentcookiejar.ClearableCookieJar;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class ClientApi {



    /**
     * Shared service proxy, built once by initApiService; it stays null until then and is read by
     * every request method.
     */
    private static ApiService API_SERVICE;

    /**
     * Synchronized and null-guarded, so repeated or concurrent calls build the client only once
     * and later calls ignore their context. The system property xmds.api.base, when set, replaces
     * the default base URL.
     */
    public static synchronized void initApiService(Context context){
        if(API_SERVICE == null){
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(System.getProperty("xmds.api.base", "http://203.0.113.10:8080/xmds/"));

            // The cookie jar keeps cookies in memory and writes them through SharedPreferences
            // from the given context, so they outlive the process.
            ClearableCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context));
            // Connecting gives up after 8 seconds, while reading a response may wait up to 5
            // minutes.
            OkHttpClient httpClient = new OkHttpClient.Builder()
                    .connectTimeout(8L, TimeUnit.SECONDS)
                    .readTimeout(5L, TimeUnit.MINUTES)
                    .connectionPool(new ConnectionPool())
                    .cookieJar(cookieJar).build();

            // Retrofit tries converter factories in the order they are added, so Jackson is
            // consulted before the scalars converter for bodies and replies.
            Retrofit retrofit = builder.addConverterFactory(JacksonConverterFactory.create())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .client(httpClient).build();
            API_SERVICE = retrofit.create(ApiService.class);
        }
    }

    /**
     * A null username or password skips the request silently and the callback is not called.
     */
    public static void login(String username, String password, Callback<ClientUser> callback){
        if(username != null && password != null){
            API_SERVICE.login(username, password).enqueue(callback);
        }
    }

    /**
     * The token travels as the single map field "at".
     */
    public static void loginToken(String at, Callback<ClientUser> callback){
        if(at != null){
            HashMap<String, String> data = new HashMap<>();
            data.put("at", at);
            API_SERVICE.loginToken(data).enqueue(callback);
        }
    }

    public static void loadSourceCompanies(Callback<List<SourceCompany>> callback){
        API_SERVICE.loadSourceCompanies().enqueue(callback);
    }

    /**
     * Requests the next ticket number for the given source; a null id sends nothing.
     */
    public static void getNextSourceNumber(String sourceId, Callback<TicketResult> callback){
        if(sourceId != null){
            API_SERVICE.getNextTicketForSource(sourceId).enqueue(callback);
        }
    }

    /**
     * Nothing is sent unless both phone and sourceNumber are non-null. sourceId goes through
     * String.valueOf, and zoneNumber, customerName and customerAddress are added only when
     * non-null, so missing values become absent keys rather than empty ones. Example: phone set,
     * sourceId 3, sourceNumber set, no name, zone or address gives exactly the keys customerPhone,
     * sourceId "3" and sourceNumber.
     */
    public static void deposit(DepositParam reqParam, Callback<DepositResult> callback){
        if(reqParam != null){
            Map<String, String> postMap = new HashMap<>();
            String phone = reqParam.getCustomerPhone();
            String sourceNumber = reqParam.getSourceNumber();
            if(phone != null && sourceNumber != null){
                postMap.put("customerPhone", phone);
                postMap.put("sourceId", String.valueOf(reqParam.getSourceId()));
                String zoneNumber = reqParam.getZoneNumber();
                if(zoneNumber != null){
                    postMap.put("zoneNumber", zoneNumber);
                }
                String customerName = reqParam.getCustomerName();
                if(customerName != null){
                    postMap.put("customerName", customerName);
                }
                String customerAddress = reqParam.getCustomerAddress();
                if(customerAddress != null){
                    postMap.put("customerAddress", customerAddress);
                }
                postMap.put("sourceNumber", sourceNumber);

                API_SERVICE.deposit(postMap).enqueue(callback);
            }
        }
    }

    /**
     * The ticket is trimmed first, so a blank one such as "  " sends no request, and " A12 " is
     * sent as "A12".
     */
    public static void queryTicket(String ticket, Callback<List<WithdrawItem>> callback){
        if(ticket != null){
            ticket = ticket.trim();
            if(ticket.length() > 0){
                API_SERVICE.queryTicket(ticket).enqueue(callback);
            }
        }
    }

    /**
     * withdrawName is the item's customer name, or a fixed placeholder string when the item has
     * none; id and sourceId go through String.valueOf.
     */
    public static void withdrawSelf(WithdrawItem item, Callback<WithdrawResult> callback){
        if(item != null){
            Map<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(item.getId()));
            map.put("sourceId", String.valueOf(item.getSourceCompanyId()));
            map.put("sourceNumber", item.getSourceNumber());
            String name = item.getCustomerName();
            if(name == null){
                name = "本人";
            }
            map.put("withdrawName", name);
            API_SERVICE.withdraw(map).enqueue(callback);
        }
    }

    /**
     * Same body as withdrawSelf, except withdrawName is always a fixed placeholder string whatever
     * customer name the item holds.
     */
    public static void withdrawOther(WithdrawItem item, Callback<WithdrawResult> callback){
        if(item != null){
            Map<String, String> map = new HashMap<>();
            map.put("id", String.valueOf(item.getId()));
            map.put("sourceId", String.valueOf(item.getSourceCompanyId()));
            map.put("sourceNumber", item.getSourceNumber());
            map.put("withdrawName", "他人代收");
            API_SERVICE.withdraw(map).enqueue(callback);
        }
    }

    /**
     * sinceId, size and dir are passed to the service unchanged; no range check happens here.
     */
    public static void requestRemainGoods(long sinceId, int size, int dir, Callback<List<WithdrawItem>> callback){
        API_SERVICE.queryRemain(sinceId, size, dir).enqueue(callback);
    }

    /**
     * Takes the same paging arguments as requestRemainGoods but calls the list query instead of
     * the remain query.
     */
    public static void requestAllGoods(long sinceId, int size, int dir, Callback<List<WithdrawItem>> callback){
        API_SERVICE.queryList(sinceId, size, dir).enqueue(callback);
    }

    public static void requestUserInfo(Callback<ClientUser> callback){
        API_SERVICE.queryUserInfo().enqueue(callback);
    }

    public static void updateUserInfo(Map<String, String> data, Callback<ClientUser> callback){
        if(data != null){
            API_SERVICE.updateUserInfo(data).enqueue(callback);
        }
    }

    public static void requestSmsChargeConfig(Callback<SmsChargeConfig> callback){
        API_SERVICE.querySmsChargeConfig().enqueue(callback);
    }

    public static void requestUserCompanies(Callback<UserCompanyAll> callback){
        API_SERVICE.queryUserCompanies().enqueue(callback);
    }

    /**
     * Values are lists of company ids, so the map is typed String to Object. A null list leaves
     * its key out, an empty list still sends its key, and with both null the request goes out with
     * no fields. Example: add holding companies with ids 2 and 5 and delete null gives addIds [2,
     * 5] and no deleteIds.
     */
    public static void updateUserCompanies(List<SourceCompany> add, List<SourceCompany> delete, Callback<Map<String, String>> callback){
        HashMap<String,  Object> data = new HashMap<>();
        if(add != null){
            List<Integer> ids = new ArrayList<>();
            for(SourceCompany company: add){
                ids.add(company.getId());
            }
            data.put("addIds", ids);
        }

        if(delete != null){
            List<Integer> ids = new ArrayList<>();
            for(SourceCompany company: delete){
                ids.add(company.getId());
            }
            data.put("deleteIds", ids);
        }

        API_SERVICE.updateUserCompanies(data).enqueue(callback);
    }

    /**
     * Unlike requestRemainGoods and requestAllGoods, sinceId here is an int.
     */
    public static void requestFinishedGoods(int sinceId, int size, int dir, Callback<List<WithdrawItem>> callback){
        API_SERVICE.queryFinished(sinceId, size, dir).enqueue(callback);
    }

    public static void requestSendErrorGoods(int sinceId, int size, int dir, Callback<List<WithdrawItem>> callback){
        API_SERVICE.querySendErrors(sinceId, size, dir).enqueue(callback);
    }

    /**
     * Day counts of zero or below are raised to 1, so both 0 and -3 query 1 day back.
     */
    public static void requestRemainBeforeNDayGoods(int nDayBefore, Callback<List<WithdrawItem>> callback) {
        if(nDayBefore <= 0){
            nDayBefore = 1;
        }
        API_SERVICE.queryRemainNDay(nDayBefore).enqueue(callback);
    }

    /**
     * String.valueOf turns a null ticket into the text "null", so the ticket key is always
     * present.
     */
    public static void requestResendSms(int id, String ticket, Callback<Map<String, String>> callback){
        Map<String, String> data = new HashMap<>();
        data.put("id", String.valueOf(id));
        data.put("ticket", String.valueOf(ticket));
        API_SERVICE.resendSms(data).enqueue(callback);
    }

    /**
     * startTime is put even when null; a null company leaves companyId out of the map.
     */
    public static void analyzeMonth(String beginTime, SourceCompany company, Callback<List<AnalyzeMonthResult>> callback){
        Map<String, String> data = new HashMap<>();
        data.put("startTime", beginTime);
        if(company != null){
            data.put("companyId", String.valueOf(company.getId()));
        }
        API_SERVICE.analyzeMonth(data).enqueue(callback);
    }

    public static void analyzeDate(Callback<List<AnalyzeDateResult>> callback){
        API_SERVICE.analyzeDate().enqueue(callback);
    }

    /**
     * Only a positive companyId is sent, so 0 or -1 omits the key while 7 is sent as "7".
     */
    public static void analyzeFilter(String beginTime, String endTime, int companyId, Callback<List<AnalyzeFilterResult>> callback){
        HashMap<String, String> data = new HashMap<>();
        data.put("startTime", beginTime);
        data.put("endTime", endTime);

        if(companyId > 0){
            data.put("companyId", String.valueOf(companyId));
        }

        API_SERVICE.analyzeFilter(data).enqueue(callback);
    }

    /**
     * Old and new passwords go under the short keys op and np.
     */
    public static void updatePassword(String oldPassword, String newPassword, Callback<ClientUser> callback){
        HashMap<String, String> data = new HashMap<>();
        data.put("op", oldPassword);
        data.put("np", newPassword);
        API_SERVICE.updatePassword(data).enqueue(callback);
    }

    /**
     * Skips the request when username or password is null. A null phone falls back to the username
     * for the ph field, and addr is included only when an address is given.
     */
    public static void registerUser(String username, String password, String phone, String address, Callback<ClientUser> callback){
        if(username != null && password != null) {
            HashMap<String, String> data = new HashMap<>();
            data.put("ac", username);
            data.put("pw", password);
            data.put("ph", phone == null ? username : phone);
            if(address != null){
                data.put("addr", address);
            }
            API_SERVICE.register(data).enqueue(callback);
        }
    }

    /**
     * Product type and count are sent as decimal strings under pt and pn, so 2 and 10 become "2"
     * and "10".
     */
    public static void preOrderWx(int productType, int productNum, Callback<WxPreOrderResult> callback){
        HashMap<String, String> data = new HashMap<>();
        data.put("pt", String.valueOf(productType));
        data.put("pn", String.valueOf(productNum));
        API_SERVICE.preOrderWx(data).enqueue(callback);
    }

}
