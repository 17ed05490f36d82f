/*
 * Sends the SDK's client requests to its server and turns the replies into results, covering
 * activation, configuration, login binding, ordering and payment, role reports and account
 * closing. Every POST body starts from defaultQueryParams, and its reply goes either to a parser
 * that returns a value or to one that writes fields into the model object the caller passed in.
 * getUoSdkConfig passes the server's config_http value to Constants.setHttpList, and most other
 * requests run through Execute with Constants.httpList. parseOpenId stores the bound user in the
 * static mUser, and doBuildOrder reads that for the age field, so a successful doGetBSOpenId has
 * to come before doBuildOrder.
 */
package com.obratix.android.uo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obratix.android.uo.BSGameInfo;
import com.obratix.android.uo.Constants;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.utils.file.PersistEnv;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static client for the SDK server endpoints. Most methods build a UTF-8 form-encoded POST from
 * defaultQueryParams plus their own fields, all with the same User-Agent. They do this inside a
 * BSGameAuthOperation whose doRequest receives the host, and run it through Execute with
 * Constants.httpList and a tag. The parsers reject an empty body or a non-object JSON value with
 * ObraTixProxyApiException. Most of them also treat a missing or non-zero "code" as failure.
 */
public class ObraTixProxyApi {

    /**
     * Last user whose bind.session reply was fully applied by parseOpenId, and null until then.
     * doBuildOrder dereferences it for the age field, so an order cannot be built before a
     * successful session binding.
     */
    private static User mUser = null;

    /**
     * sdk启动上报
     */
    public static void doLogActivate(final Context context) throws ObraTixProxyApiException {
        // The activation reply is read but not parsed, and doRequest returns null. The caller
        // learns of a failure only through an exception from HttpManager or Execute.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/activate";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                // Only the URL is logged here. The form fields are attached on the next line and
                // are not written to the log.
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpManager.executeForString(context, httpReqeust);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doLogActivate");
    }

    /**
     * 获取热配置
     */
    public static void getUoSdkHotConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        // Fetches a static JSON file with a GET and no form fields, so this request carries none
        // of the defaultQueryParams. Its body is read and then discarded.
        final BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost+"/gamesdk/uoSdkHotConfig.json";
                HttpGet httpReqeust = new HttpGet(url);
                httpReqeust.addHeader("User-Agent",  "Mozilla/5.0 UO-SDK-Client");
                HttpManager.executeForString(context,httpReqeust);
                return null;
            }
        };
        // doRequest is called directly instead of through Execute. The request goes to one fixed
        // static host constant rather than to Constants.httpList, and its HttpException and
        // IOException reach the caller unchanged.
        op.doRequest(Constants.BILIBILI_STATIC_GAMESDK_URL);
    }

    /**
     * 获取sdk配置
     */
    public static void getUoSdkConfig(final Context context) throws ObraTixProxyApiException, HttpException, IOException {
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                // The config endpoint is reached through Execute over the current host list, and
                // its reply supplies the value handed to setHttpList.
                String url = sdkHost + "/api/client/config";
                HttpPost httpPost = new HttpPost(url);
                List<BasicNameValuePair> params = defaultQueryParams(context);
                httpPost.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(context, httpPost);
                try {
                    JSONObject jo = checkIsJSONObject(rsp);
                    // When config_http is absent, optString gives an empty string, and that is
                    // what setHttpList receives.
                    String jsonStr = jo.optString("config_http");
                    // setHttpList is handed the raw string. The loop below then logs each entry of
                    // Constants.httpList, which is the list that later Execute calls in this class
                    // pass along.
                    Constants.setHttpList(jsonStr);
                    for (String s : Constants.httpList) {
                        Log.i("TAG", "doRequest: "+s);
                    }
                } catch (ObraTixProxyApiException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw e;
                } catch (JSONException e) {
                    LogUtils.printExceptionStackTrace(e);
                    throw new ObraTixProxyApiException(e);
                }
                // The empty string is only the operation's result value, and getUoSdkConfig
                // discards it.
                return "";
            }
        };
        op.Execute(0, Constants.httpList, "config");
    }

    /**
     * 三星登录参数获取
     */
    public static String[] getSamsungLoginParams(final Activity activity, final String samsung_appid, final String channelSdkVersion, final String packageName) throws ObraTixProxyApiException {
        // Returns the pair built by parseSamsungLoginParams. Index 0 holds the login_params string
        // and index 1 holds c_time as decimal text.
        BSGameAuthOperation<String[]> op = new BSGameAuthOperation<String[]>() {
            @Override
            public String[] doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/samsung.login.params";
                List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("samsung_appid", samsung_appid));
                params.add(new BasicNameValuePair("channel_sdk_version", channelSdkVersion));
                params.add(new BasicNameValuePair("package_name", packageName));
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(activity, httpReqeust);
                return parseSamsungLoginParams(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "getSamsungLoginParams");
    }

    /**
     * 补单接口
     */
    public static void queryHistoryOrder(final Context context, final User user, final HistoryModel model) throws ObraTixProxyApiException, HttpException, IOException {
        // The result reaches the caller through the model: parseHistoryOrder stores the data field
        // in model.purchaseHistories. The string it returns is dropped by this void method.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/purchase/resume";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                // queryPeriod and maxResults go through String.valueOf, while nextPageToken and
                // user.userID are sent as given.
                params.add(new BasicNameValuePair("query_period", String.valueOf(model.queryPeriod)));
                params.add(new BasicNameValuePair("page_token", model.nextPageToken));
                params.add(new BasicNameValuePair("max_results", String.valueOf(model.maxResults)));
                params.add(new BasicNameValuePair("user_id", user.userID));
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(context, httpReqeust);
                return parseHistoryOrder(rsp, model);
            }
        };
        op.Execute(0, Constants.httpList, "queryHistoryOrder");
    }

    /**
     * Returns "1" when BSGameInfo's channelCpId equals "sandbox" and "0" otherwise.
     * TextUtils.equals accepts null, so a null channelCpId gives "0". The Tencent order, balance,
     * pay and present requests send this value as is_sandbox.
     */
    private static String getSandBoxValue() {
        return TextUtils.equals(BSGameInfo.getInstance().channelCpId, "sandbox") ? "1" : "0";
    }

    /**
     * Builds the bind.session form. It starts from the defaultQueryParams base and adds
     * auth_info_type, auth_info and auth_stats on every call. Each later channel field is added
     * only when it is non-null, so a null field is left out rather than sent empty, while an empty
     * string is still sent.
     */
    public static List<BasicNameValuePair> getLoginParams(Activity activity, UserParam user) {
                List<BasicNameValuePair> params = defaultQueryParams(activity);
                params.add(new BasicNameValuePair("auth_info_type", user.auth_info_type));
                params.add(new BasicNameValuePair("auth_info", user.auth_info));
                params.add(new BasicNameValuePair("auth_stats", String.valueOf(user.auth_stats)));
                if (user.channelUID != null) {
                    params.add(new BasicNameValuePair("channel_user_id", user.channelUID));
                }
                if (user.channelToken != null) {
                    params.add(new BasicNameValuePair("channel_token", user.channelToken));
                }
                if (user.channelUName != null) {
                    params.add(new BasicNameValuePair("channel_username", user.channelUName));
                }
                if (user.extra != null) {
                    params.add(new BasicNameValuePair("extra", user.extra));
                }
                if (user.tencentLoginType != null) {
                    params.add(new BasicNameValuePair("tencent_type", user.tencentLoginType));
                }
                if (user.ip != null) {
                    params.add(new BasicNameValuePair("ip", user.ip));
                }
                if (user.machine_id != null) {
                    params.add(new BasicNameValuePair("machineid", user.machine_id));
                }
                if (user.pps_sign != null) {
                    params.add(new BasicNameValuePair("pps_sign", user.pps_sign));
                }
                if (user.pps_sign != null) {
                    params.add(new BasicNameValuePair("pps_timestamp", user.pps_timestamp));
                }
                if (user.kugou_timestamp != null) {
                    params.add(new BasicNameValuePair("kugou_timestamp", user.kugou_timestamp));
                }
                if (user.nubia_game_id != null) {
                    params.add(new BasicNameValuePair("nubia_game_id", user.nubia_game_id));
                }
                // subPatformId is added under the platformId test, so it is sent whenever
                // platformId is set, even when subPatformId itself is null.
                if (user.platformId != null) {
                    params.add(new BasicNameValuePair("platformId", user.platformId));
                    params.add(new BasicNameValuePair("subPatformId", user.subPatformId));
                }
                // 偶玩
                if (user.ouwan_timestamp != null) {
                    params.add(new BasicNameValuePair("ouwan_timestamp", user.ouwan_timestamp));
                }
                // 靠谱
                if (user.kaopu_info != null) {
                    // All ten kaopu fields are added together once kaopu_info exists, and the
                    // individual fields are not null-checked. kaopu_auth_url takes its value from
                    // info.url.
                    UserParam.KaopuInfo info = user.kaopu_info;
                    params.add(new BasicNameValuePair("kaopu_openid", info.openid));
                    params.add(new BasicNameValuePair("kaopu_tag", info.tag));
                    params.add(new BasicNameValuePair("kaopu_tagid", info.tagid));
                    params.add(new BasicNameValuePair("kaopu_appid", info.appid));
                    params.add(new BasicNameValuePair("kaopu_channelkey", info.channelKey));
                    params.add(new BasicNameValuePair("kaopu_r", info.r));
                    params.add(new BasicNameValuePair("kaopu_devicetype", info.devicetype));
                    params.add(new BasicNameValuePair("kaopu_imei", info.imei));
                    params.add(new BasicNameValuePair("kaopu_sign", info.sign));
                    params.add(new BasicNameValuePair("kaopu_auth_url", info.url));
                }
                if (user.huawei_timestamp != null) {
                    params.add(new BasicNameValuePair("huawei_timestamp", user.huawei_timestamp));
                }
                if (user.oppo_ssoid != null) {
                    params.add(new BasicNameValuePair("oppo_ssoid", user.oppo_ssoid));
                }
                if (user.quickSDK_channel_id != null) {
                    params.add(new BasicNameValuePair("quickSDK_channel_id", user.quickSDK_channel_id));
                }
                if (user.kuaikan_deviceLogin != null) {
                    params.add(new BasicNameValuePair("kuaikan_deviceLogin", user.kuaikan_deviceLogin));
                }
                if (user.samsungSignValue != null) {
                    params.add(new BasicNameValuePair("samsung_signValue", user.samsungSignValue));
                }
                if (user.lyg_agentgame != null) {
                    params.add(new BasicNameValuePair("lyg_agentgame", user.lyg_agentgame));
                }
                if (user.lyg_url != null) {
                    params.add(new BasicNameValuePair("lyg_url", user.lyg_url));
                }
                if (user.jrtt_user_type != null) {
                    params.add(new BasicNameValuePair("jrtt_user_type", user.jrtt_user_type));
                }
                if (user.toutiao_open_id != null) {
                    params.add(new BasicNameValuePair("toutiao_open_id", user.toutiao_open_id));
                }
                if (user.level != null) {
                    params.add(new BasicNameValuePair("level", user.level));
                }

                if (user.hf_channel != null) {
                    params.add(new BasicNameValuePair("hf_channel", user.hf_channel));
                }
                if (user.hf_sid != null) {
                    params.add(new BasicNameValuePair("hf_sid", user.hf_sid));
                }
                // hf_sdk_version is sent under the name channel_sdk_version. defaultQueryParams
                // also adds that name when BSGameInfo.channelSdkVersion is non-null, so the form
                // can then carry it twice.
                if (user.hf_sdk_version != null) {
                    params.add(new BasicNameValuePair("channel_sdk_version", user.hf_sdk_version));
                }
                return params;
    }

    /**
     *获取openid
     */
    public static void doGetBSOpenId(final Activity activity, final UserParam user) throws ObraTixProxyApiException {
        // The reply fills the same object that supplied the request: parseOpenId writes ids,
        // session, token and roles into user and then records it in mUser. UserParam is passed
        // where parseOpenId expects a User, so it is a User subtype.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/bind.session";
                List<BasicNameValuePair> params = getLoginParams(activity, user);

                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(activity, httpReqeust);
                // Nothing is returned. Success shows as the absence of an exception, together with
                // the fields parseOpenId has set on user.
                parseOpenId(rsp, user);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doGetBSOpenId");
    }

    /**
     *下单
     */
    public static void doBuildOrder(final Context context, final OrderModel order) throws ObraTixProxyApiException {
        // Places a payment order. The request mixes caller-supplied order fields with the age from
        // mUser. parseOrderRsp then overwrites several of those same order fields with the
        // server's values, among them notify_url, extension_info, product_id and channel_sign.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/add.pay.order";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                // order_sign takes order.channel_sign and notify_cp_url takes order.notify_url.
                // parseRsp rewrites both from the reply, so a second doBuildOrder on the same
                // object sends the server's values.
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));

                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("productName", order.productName));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("game_money", String.valueOf(order.game_money)));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));
                // age comes from mUser, the user last bound by parseOpenId, not from the order, so
                // mUser must already be non-null here.
                params.add(new BasicNameValuePair("age", String.valueOf(mUser.age)));
                // uo_product_id is skipped when it is null or empty. role_id, product_id,
                // channel_token and the later optional fields are skipped only when null, so an
                // empty string in those is still sent.
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));
                }
                if (order.roleId != null) {
                    params.add(new BasicNameValuePair("role_id", order.roleId));
                }
                // channel_cp_id and ali_creator are added without any check, whether or not they
                // are null.
                params.add(new BasicNameValuePair("channel_cp_id", order.channel_cp_id));
                params.add(new BasicNameValuePair("ali_creator", order.ali_creator));
                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));
                }
                // 渠道Token
                if (order.channel_token != null) {
                    params.add(new BasicNameValuePair("channel_token", order.channel_token));
                }
                if (order.samsung_appid != null) {
                    params.add(new BasicNameValuePair("samsung_appid", order.samsung_appid));
                }
                if (order.netease_pay_sdk_version != null) {
                    params.add(new BasicNameValuePair("netease_pay_sdk_version", order.netease_pay_sdk_version));
                }
                if (order.platformId != null) {
                    params.add(new BasicNameValuePair("platformId", order.platformId));
                    params.add(new BasicNameValuePair("subPatformId", order.subPatformId));
                }
                if (order.direct_mode != null) {
                    params.add(new BasicNameValuePair("direct_mode", order.direct_mode));

                }
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(context, httpReqeust);
                // parseOrderRsp throws on an empty body, a non-object reply or a non-zero code.
                // Otherwise it fills the order in place, and that is how the caller receives
                // bs_trade_no and the channel fields.
                parseOrderRsp(rsp, order);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doBuildOrder");
    }

    /**
     * notify zone (角色、区服id和名字上报)
     */
    public static void doNotifyZone(final Context context, final UserExtData userData,
                                    final User user) {

        // Reports the player's role and server. The reply is logged but not parsed, so a non-zero
        // code in the body goes undetected here.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/notify.zone";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("user_id", user.userID));
                // Role and server ids go through String.valueOf, while their names are sent as
                // given.
                params.add(new BasicNameValuePair("role_id", String.valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role_name", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String.valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(context, httpReqeust);
                LogUtils.d(rsp);
                return null;
            }
        };
        // Failures are dropped, so the caller gets no signal that the report failed. Only
        // ObraTixProxyApiException is caught here; anything unchecked that Execute lets through
        // still reaches the caller.
        try {
            op.Execute(0, Constants.httpList, "doNotifyZone");
        } catch (ObraTixProxyApiException e) {
        }

    }

    /**
     * create role (角色、区服id和名字上报)
     */
    public static void doCreteRole(final Context context, final UserExtData userData,
                                   final User user) {

        // Builds the same form as doNotifyZone but sends it to createrole, with the role name
        // under the field role instead of role_name. The reply is read but neither parsed nor
        // logged.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/createrole";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("user_id", user.userID));
                params.add(new BasicNameValuePair("role_id", String.valueOf(userData.roleInfo.id)));
                params.add(new BasicNameValuePair("role", userData.roleInfo.name));
                params.add(new BasicNameValuePair("server_id", String.valueOf(userData.serverInfo.id)));
                params.add(new BasicNameValuePair("server_name", userData.serverInfo.name));
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                HttpManager.executeForString(context, httpReqeust);
                return null;
            }
        };
        // The creation report is likewise best-effort, and a ObraTixProxyApiException is
        // discarded.
        try {
            op.Execute(0, Constants.httpList, "doCreteRole");
        } catch (ObraTixProxyApiException e) {
        }
    }

    /**
     * 建立腾讯订单
     */
    public static void doBuildTencentOrder(final Context context, final OrderModel order, final String openid,
                                           final String openKey,
                                           final String payToken,
                                           final String pf,
                                           final String pfkey,
                                           final String tencentLoginType) throws ObraTixProxyApiException {
        // Builds an order on the Tencent route. Compared with doBuildOrder it adds the Tencent
        // credentials and is_sandbox and sends no age. It parses the reply with
        // parseTencentOrderRsp, which also sets order.tencent_success.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/add.tencent.order";
                List<BasicNameValuePair> params = defaultQueryParams(context);
                params.add(new BasicNameValuePair("order_sign", order.channel_sign));
                params.add(new BasicNameValuePair("notify_cp_url", order.notify_url));

                params.add(new BasicNameValuePair("user_id", order.uid));
                params.add(new BasicNameValuePair("server_id", order.zoneId));
                params.add(new BasicNameValuePair("amount", String.valueOf(order.total_fee)));
                params.add(new BasicNameValuePair("subject", order.subject));
                params.add(new BasicNameValuePair("out_trade_no", order.cp_out_trade_no));
                params.add(new BasicNameValuePair("remark", order.extension_info));

                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                // getSandBoxValue is evaluated inside doRequest, so it reflects channelCpId at the
                // moment the request is built.
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                if (order.product_id != null) {
                    params.add(new BasicNameValuePair("product_id", order.product_id));// 渠道 product_id
                }
                if (!TextUtils.isEmpty(order.uo_product_id)) {
                    params.add(new BasicNameValuePair("uo_product_id", order.uo_product_id));//UoGame平台 product_id
                }
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(context, httpReqeust);
                LogUtils.d(rsp);
                // Fills the common order fields through parseRsp, then sets tencent_success from
                // the reply's result field.
                parseTencentOrderRsp(rsp, order);
                return null;
            }
        };
        op.Execute(0, Constants.httpList, "doBuildTencentOrder");
    }

    /**
     * 腾讯余额请求
     */
    public static int requestBalance(final Context c, final String openid,
                                     final String openKey,
                                     final String payToken,
                                     final String pf,
                                     final String pfkey,
                                     final String tencentLoginType) throws ObraTixProxyApiException {
        // Queries the Tencent balance. The catch below swallows any exception thrown while sending
        // or parsing, so the value from Execute is the parsed balance or -1. An empty or
        // non-object reply therefore also yields -1 rather than an exception.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/tencent.balance.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                // This block covers entity creation, the network call and parseBalance. A failure
                // in any of them falls through to the -1 below.
                try {
                    httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                    String rsp = HttpManager.executeForString(c, httpReqeust);
                    LogUtils.d(rsp);
                    return parseBalance(rsp);
                } catch (Exception e) {

                }
                // -1 marks a failed request. A reply without a balance field yields 0 from
                // parseBalance instead, so a 0 result can come from a reply that lacks balance.
                return -1;
            }
        };
        return op.Execute(0, Constants.httpList, "requestBalance");
    }

    /**
     * 腾讯：游戏扣款请求
     *
     * @return 结果码 -1标志出错
     */
    public static int consume(final Context c, final String openid,
                              final String openKey,
                              final String payToken,
                              final String pf,
                              final String pfkey,
                              final String amount,
                              final String tencentLoginType) throws ObraTixProxyApiException {
        // Deducts amt from the Tencent account and returns the reply's result field through
        // parseConsume. The result is -1 when that field is missing or the JSON is malformed,
        // while an empty or non-object reply throws ObraTixProxyApiException.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/tencent.pay.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(c, httpReqeust);
                LogUtils.d(rsp);
                return parseConsume(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "consume");
    }


    /**
     * 腾讯：带订单号的游戏扣款请求
     *
     * @return 余额 -1标志出错
     */
    public static int consume(final Context c, final String bs_order, final String openid,
                              final String openKey,
                              final String payToken,
                              final String pf,
                              final String pfkey,
                              final String amount,
                              final String tencentLoginType) throws ObraTixProxyApiException {
        // Sends the same request as the other consume, plus order_no. The reply goes through
        // parseBalance, so this overload returns the balance (0 if absent, -1 on malformed JSON)
        // rather than the result code.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/tencent.pay.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("amt", amount));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));
                params.add(new BasicNameValuePair("order_no", bs_order));

                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(c, httpReqeust);
                LogUtils.d(rsp);
                return parseBalance(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "consume2");
    }

    /**
     * 腾讯：赠送道具请求
     *
     * @return 余额 -1标志出错
     */
    public static int present(final Context c, final String openid,
                              final String openKey,
                              final String payToken,
                              final String pf,
                              final String pfkey,
                              final String presentTimes,
                              final String tencentLoginType) throws ObraTixProxyApiException {
        // Sends presenttimes to the present endpoint. Like the order-numbered consume, it returns
        // the balance field through parseBalance.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/tencent.present.m";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("openid", openid));
                params.add(new BasicNameValuePair("openkey", openKey));
                params.add(new BasicNameValuePair("pay_token", payToken));
                params.add(new BasicNameValuePair("pf", pf));
                params.add(new BasicNameValuePair("pfkey", pfkey));
                params.add(new BasicNameValuePair("presenttimes", presentTimes));
                params.add(new BasicNameValuePair("tencent_type", tencentLoginType));
                params.add(new BasicNameValuePair("is_sandbox", getSandBoxValue()));

                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(c, httpReqeust);
                LogUtils.d(rsp);
                return parseBalance(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "present");
    }

    /**
     * 华为收银台回调
     */
    public static int huaweiCashier(final Context c, final String biliOrderNo, final String channelOrderNo,
                                    final String sign, final String signContent) throws ObraTixProxyApiException {

        // Forwards the Huawei cashier result to the server. parseCode raises any non-zero or
        // missing code as ObraTixProxyApiException, so a normal return means the reply carried
        // code 0, and the number returned is then -1.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override

            public Integer doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/pay/hms/callback";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("bili_order_no", biliOrderNo));
                params.add(new BasicNameValuePair("channel_order_no", channelOrderNo));
                params.add(new BasicNameValuePair("sign", sign));
                params.add(new BasicNameValuePair("sign_content", signContent));
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                LogUtils.d(httpReqeust.getURI().toString());
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(c, httpReqeust);
                LogUtils.d(rsp);
                return parseCode(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "consume");
    }

    /**
     * 申请注销账号
     */
    public static Bundle applyUnregisterAccount(final Context c, final String userToken) throws ObraTixProxyApiException {
        // Returns a Bundle built by parseUnregisterApply with tips, voucher_no and close_time. A
        // non-zero code comes back as ObraTixProxyApiException carrying the server message.
        BSGameAuthOperation<Bundle> op = new BSGameAuthOperation<Bundle>() {
            @Override
            public Bundle doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/account/close.apply";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("user_token", userToken));
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(c, httpReqeust);
                return parseUnregisterApply(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "applyUnregisterAccount");
    }

    /**
     * 撤销注销申请
     */
    public static void cancelUnregisterAccount(final Context c, final String userToken) throws ObraTixProxyApiException {
        // Cancels a pending close request. The integer from parseCode is discarded, so success is
        // signalled only by Execute returning without an exception.
        BSGameAuthOperation<Integer> op = new BSGameAuthOperation<Integer>() {
            @Override
            public Integer doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/account/close.cancel";
                List<BasicNameValuePair> params = defaultQueryParams(c);
                params.add(new BasicNameValuePair("user_token", userToken));
                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(c, httpReqeust);
                return parseCode(rsp);
            }
        };
        op.Execute(0, Constants.httpList, "cancelUnregisterAccount");
    }

    /**
     * 获取用户隐私协议
     *
     * @return 隐私协议地址
     */
    public static String getUserPrivacyProtocol(final Context c) throws ObraTixProxyApiException {
        // Returns privacy_url from the reply, or an empty string when the field is missing or the
        // body is malformed JSON. No code field is checked.
        BSGameAuthOperation<String> op = new BSGameAuthOperation<String>() {
            @Override
            public String doRequest(String sdkHost) throws ObraTixProxyApiException, HttpException, IOException {
                String url = sdkHost + "/api/client/privacy.url";
                List<BasicNameValuePair> params = defaultQueryParams(c);

                HttpPost httpReqeust = new HttpPost(url);
                httpReqeust.addHeader("User-Agent", "Mozilla/5.0 UO-SDK-Client");
                httpReqeust.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
                String rsp = HttpManager.executeForString(c, httpReqeust);
                return parsePrivacyProtocol(rsp);
            }
        };
        return op.Execute(0, Constants.httpList, "userPrivacyProtocol");
    }

    /**
     * 三星登录参数解析
     *
     * @return 登录参数和时间
     */
    private static String[] parseSamsungLoginParams(String rsp) throws ObraTixProxyApiException {
        // Yields a result only for a non-empty body that parses to a JSON object with code 0. A
        // missing code counts as 1 and fails.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            String[] array = new String[2];
            array[0] = jObject.optString("login_params");
            // c_time is read as a long and turned into text, so a missing c_time becomes "0". A
            // missing login_params becomes an empty string.
            array[1] = String.valueOf(jObject.optLong("c_time"));
            return array;
        } catch (Exception e) {
            // This catch takes every Exception, including the ones thrown above. Even the server's
            // code and message therefore arrive wrapped in a new ObraTixProxyApiException built
            // from the caught exception.
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * 账号体系登录（3P登录渠道获取openid）解析
     */
    private static void parseOpenId(String rsp, User user) throws ObraTixProxyApiException {
        // Applies a bind.session reply to user and, once every field has been read, makes user the
        // shared mUser. An empty body, a non-object reply or a non-zero code (a missing code
        // counts as 1) ends in ObraTixProxyApiException.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                // For the account-closing code, the close timing values and user_token are copied
                // into user before the exception is thrown. A caller that catches the exception
                // can still read them from the object it passed in.
                if (code == ObraTixProxyApiException.CODE_ACCOUNT_CLOSING) {
                    user.apply_time = jObject.optLong("apply_time");
                    user.close_time = jObject.optLong("close_time");
                    user.server_time = jObject.optLong("server_time");
                    user.user_token = jObject.optString("user_token");
                }
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }

            // age and auth_stats are read as a pair with getInt, and only when age is present. If
            // auth_stats is then missing, getInt throws JSONException after age has already been
            // stored, and the catch below wraps it.
            if (jObject.has("age")) {
                user.age = jObject.getInt("age");
                user.auth_stats = jObject.getInt("auth_stats");
            }

            String openId = jObject.optString("user_id");
            String channelUid = jObject.optString("channel_user_id");
            user.userID = openId;
            // A channelUID the caller already set is kept; the reply's channel_user_id fills it
            // only when it was null. hf_verified_uid below takes any non-empty reply value
            // instead.
            if (user.channelUID == null) {
                user.channelUID = channelUid;
            }

            if (!TextUtils.isEmpty(channelUid)) {
                user.hf_verified_uid = channelUid;
            }

            user.sessionid = jObject.optString("session_id");
            user.channelID = jObject.optString("channel_id");
            user.user_token = jObject.optString("user_token");
            // optJSONArray returns null when game_role is absent or is not an array.
            // gameRoleJSONString is then set to null rather than to an empty string.
            JSONArray roles = jObject.optJSONArray("game_role");
            user.gameRoleJSONString = roles == null ? null : roles.toString();

            // The kupai fields and ali_creator below replace values on user only when the reply
            // carries a non-empty string, so earlier values survive a reply that omits them.
            String accesskey = jObject.optString("kupai_access_token");
            if (!TextUtils.isEmpty(accesskey)) {
                user.channelToken = accesskey;
            }

            String coolpadExpiresIn = jObject.optString("kupai_expires_in");
            if (!TextUtils.isEmpty(coolpadExpiresIn)) {
                user.coolpadExpiresIn = coolpadExpiresIn;
            }

            String coolpadOpenId = jObject.optString("kupai_open_id");
            if (!TextUtils.isEmpty(coolpadOpenId)) {
                user.coolpadOpenId = coolpadOpenId;
            }

            String coolpadRefrestoken = jObject.optString("kupai_refresh_token");
            if (!TextUtils.isEmpty(coolpadRefrestoken)) {
                user.coolpadRefrestoken = coolpadRefrestoken;
            }

            String creator = jObject.optString("ali_creator");
            if (!TextUtils.isEmpty(creator)) {
                user.creator = creator;
            }
            // Set last, so mUser changes only when the whole reply was applied without an
            // exception.
            mUser = user;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * 注销申请解析
     */
    private static Bundle parseUnregisterApply(String rsp) throws ObraTixProxyApiException {
        // Reads a close.apply reply. When the reply omits them, close_time is 0 and tips and
        // voucher_no are empty strings.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            Bundle bundle = new Bundle();
            bundle.putString("tips", jObject.optString("tips"));
            bundle.putString("voucher_no", jObject.optString("voucher_no"));
            bundle.putLong("close_time", jObject.optLong("close_time"));
            return bundle;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * 补单解析
     */
    private static String parseHistoryOrder(String rsp, HistoryModel model) throws ObraTixProxyApiException {
        // Stores the data field of a purchase resume reply in the model and returns it.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            // data is read with getString before the code is checked. A reply without data fails
            // as a wrapped JSONException whatever its code, and a reply with data sets
            // model.purchaseHistories even when the code then makes the method throw.
            String data = jObject.getString("data");

            model.purchaseHistories = data;
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
            return data;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * 订单解析
     */
    private static void parseOrderRsp(String rsp, OrderModel order) throws ObraTixProxyApiException {
        // Applies an add.pay.order reply to order. parseRsp checks the code and fills the shared
        // fields. Each channel-specific field below is then set with optString, which gives an
        // empty string when the reply lacks it, so values left from a previous reply are cleared.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            parseRsp(order, jObject);

            // vivo
            order.vivo_accesskey = jObject.optString("vivo_accessKey");
            order.vivo_trans_no = jObject.optString("vivo_orderNumber");
            order.jinli_submit_time = jObject.optString("jinli_submit_time");
            order.jinli_order_info = jObject.optString("jinli_order_info");

            order.meizu_createTime = jObject.optString("meizu_create_time");
            order.meizu_sign = jObject.optString("meizu_sign");

            order.anzhi_orderJsonData = jObject.optString("anzhi_orderJsonData");
            order.uc_sign = jObject.optString("uc_sign");

            // fan

            order.fan_sign = jObject.optString("fan_sign");
            order.kuaikan_trans_data = jObject.optString("kuaikan_trans_data");
            order.kuaikan_sign = jObject.optString("kuaikan_sign");
            order.samsung_order_params = jObject.optString("samsung_order_params");
            order.netease_pay_url = jObject.optString("netease_pay_url");
            order.meitu_pay_info = jObject.optString("meitu_pay_info");
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * Used by both order parsers. A non-zero or missing code throws before any order field is
     * touched. Otherwise the order is rewritten from the reply, including notify_url and
     * extension_info that the caller sent.
     */
    private static void parseRsp(OrderModel order, JSONObject jObject) throws ObraTixProxyApiException {
        int code = jObject.optInt("code", 1);
        if (code != 0) {
            String msg = jObject.optString("message", "invalid response");
            throw new ObraTixProxyApiException(code, msg);
        }
        order.bs_trade_no = jObject.optString("order_no");
        order.return_url = jObject.optString("return_url");
        order.notify_url = jObject.optString("notify_url");

        order.extension_info = jObject.optString("remark");
        // product_id is first set from product_id and then replaced by channel_product_id when
        // that key exists. For a reply with product_id "p1" and channel_product_id "c9",
        // order.product_id ends as "c9".
        order.product_id = jObject.optString("product_id");
        order.extral_info = jObject.optString("extral_info");
        order.channel_product_id = jObject.optString("channel_product_id");
        order.channel_money = jObject.optString("channel_money");
        order.channel_sign = jObject.optString("channel_sign");
        order.create_timeStamp = jObject.optString("create_timestamp");

        // amount is parsed from its text form, so 600 or "600" both give 600. A non-integer text
        // such as "6.00" makes Integer.parseInt throw NumberFormatException, which is not a
        // JSONException and so passes the callers' catch blocks unwrapped.
        if (jObject.has("amount")) {
            order.total_fee = Integer.parseInt(jObject.optString("amount"));
        }
        // subject and productName change only when the reply has those keys, unlike the optString
        // fields above, which are always overwritten.
        if (jObject.has("subject")) {
            order.subject = jObject.optString("subject");
        }
        if (jObject.has("product_name")) {
            order.productName = jObject.optString("product_name");
        }

        if (jObject.has("channel_product_id")) {
            order.product_id = jObject.optString("channel_product_id");// 以渠道商品id覆盖product_id
        }
    }

    /**
     * 腾讯下单解析
     */
    private static void parseTencentOrderRsp(String rsp, OrderModel order) throws ObraTixProxyApiException {
        // Applies an add.tencent.order reply. result defaults to -1 when absent, so
        // tencent_success is true only for an explicit result of 0.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;
            parseRsp(order, jObject);
            int result = jObject.optInt("result", -1);
            order.tencent_success = result == 0;
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
    }

    /**
     * 订单解析
     */
    private static int parseOrderRsp(String rsp) throws ObraTixProxyApiException {
        // Throws for an empty or non-object reply and otherwise returns 0, malformed JSON
        // included. It reads no field of the reply.
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }

            JSONObject jObject = (JSONObject) oResponse;

        } catch (JSONException e) {
            return 0;
        }
        return 0;
    }

    /**
     * Returns the result field, or -1 when that field is missing or the JSON is malformed. An
     * empty or non-object reply throws instead, and no code field is checked.
     */
    private static int parseConsume(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            return ((JSONObject) oResponse).optInt("result", -1);
        } catch (JSONException e) {
        }
        return -1;
    }

    /**
     * Returns the balance field. The result is 0 when the key is missing, because optInt defaults
     * to 0, and -1 when the JSON is malformed, while empty or non-object replies throw. No code
     * field is checked, so an error reply without balance yields 0.
     */
    private static int parseBalance(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            return ((JSONObject) oResponse).optInt("balance");
        } catch (JSONException e) {
        }
        return -1;
    }

    /**
     * A missing code defaults to 1, so a reply that lacks code is treated as a failure and throws
     * with the message "invalid response" unless one is given.
     */
    private static int parseCode(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }
        try {
            Object oResponse = new JSONTokener(rsp).nextValue();
            if (oResponse == null || !(oResponse instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) oResponse;
            // Every path that does not throw returns -1. A non-zero code throws with the server
            // message, and malformed JSON throws too.
            int code = jObject.optInt("code", 1);
            if (code != 0) {
                String msg = jObject.optString("message", "invalid response");
                throw new ObraTixProxyApiException(code, msg);
            }
        } catch (JSONException e) {
            throw new ObraTixProxyApiException(e);
        }
        return -1;
    }

    /**
     * Malformed JSON is not an error here: the catch turns it into an empty URL. An empty string
     * therefore covers both a missing privacy_url and unparseable text.
     */
    private static String parsePrivacyProtocol(String rsp) throws ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("empty response");
        }

        try {
            Object response = new JSONTokener(rsp).nextValue();
            if (response == null || !(response instanceof JSONObject)) {
                throw new ObraTixProxyApiException("invalid json");
            }
            JSONObject jObject = (JSONObject) response;
            return jObject.optString("privacy_url");
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * Builds a new mutable list for each request, so callers can append their own fields without
     * affecting other requests. cp_id, app_id, channel_id and udid are read from BSGameInfo at
     * call time, and channel_sdk_type and sdk_version from Constants.
     */
    private static List<BasicNameValuePair> defaultQueryParams(Context context) {
        List<BasicNameValuePair> params = new LinkedList<>();
        params.add(new BasicNameValuePair("cp_id", BSGameInfo.getInstance().cpId));
        params.add(new BasicNameValuePair("app_id", BSGameInfo.getInstance().appId));
        params.add(new BasicNameValuePair("channel_id", BSGameInfo.getInstance().channelId));
        params.add(new BasicNameValuePair("udid", BSGameInfo.getInstance().udid));
        params.add(new BasicNameValuePair("channel_sdk_type", Constants.CHANNEL_SDK_TYPE));
        params.add(new BasicNameValuePair("sdk_version", Constants.SDK_VER));

        // The oldBuvid and curBuvid pair is added only when SPUtils returns an environment, so a
        // null result leaves both fields out of the form.
        PersistEnv env = SPUtils.getBuvid(context);
        if (env != null) {
            params.add(new BasicNameValuePair("oldBuvid", env.oldBuvid));
            params.add(new BasicNameValuePair("curBuvid", env.curBuvid));
        }

        // channel_sdk_version is added only when BSGameInfo holds a non-null value. getLoginParams
        // can add the same name again from hf_sdk_version.
        if (BSGameInfo.getInstance().channelSdkVersion != null) {
            params.add(new BasicNameValuePair("channel_sdk_version", BSGameInfo.getInstance().channelSdkVersion));
        }
        // timestamp is System.currentTimeMillis as decimal text, taken when the form is built
        // inside doRequest.
        params.add(new BasicNameValuePair("timestamp", "" + System.currentTimeMillis()));
        return params;
    }

    /**
     * Public form of the checks the parsers make inline, with different messages. Unlike them, it
     * lets the tokener's JSONException escape to the caller, and getUoSdkConfig catches and wraps
     * that itself.
     */
    public static JSONObject checkIsJSONObject(String rsp) throws JSONException, ObraTixProxyApiException {
        if (TextUtils.isEmpty(rsp)) {
            throw new ObraTixProxyApiException("Response is empty");
        }
        Object oResponse = new JSONTokener(rsp).nextValue();
        if (oResponse == null || !(oResponse instanceof JSONObject)) {
            throw new ObraTixProxyApiException("Json resolve error");
        }
        return (JSONObject) oResponse;
    }
}
