/*
 * Runs each ObraTixProxyApi call inside its own AsyncTask, so the blocking request happens on a
 * worker thread and the result is delivered on the main thread. Most tasks follow one pattern:
 * doInBackground catches ObraTixProxyApiException into the task's error field and returns null,
 * and onPostExecute picks onFailed (with the exception's mCode and message) or onSuccess from the
 * result and that field. Order and login calls pass the caller's model object to the API and hand
 * that same object back on success. The two config calls report nothing, and on failure they copy
 * the stored "relative_apps" preference into Constants.DEFAULT_RELATIVE_APPS. As AsyncTask
 * requires, each method must be called on the main thread.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderCallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryModel;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.model.UserParam;
import com.obratix.android.uo.utils.SPUtils;
import com.obratix.android.uo.widget.CloseAccountWaitingDialogFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObraTixProxyHelper {

    /**
     * The fetched config is not returned here. doInBackground always yields null, and the only
     * visible effect of a failure is the relative-apps fallback.
     */
    public static void getUoSdkHotConfig(final Activity activity) {
        new AsyncTask<String, Void, String>(){
            ObraTixProxyApiException error;
            @Override
            protected String doInBackground(String... params) {
                try {
                    ObraTixProxyApi.getUoSdkHotConfig(activity);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    // The "" passed as the default means an unset preference can replace the
                    // built-in DEFAULT_RELATIVE_APPS with an empty string.
                    Constants.DEFAULT_RELATIVE_APPS = (String) SPUtils.get(activity, "relative_apps", "");
                } catch (IOException e) {
                    Constants.DEFAULT_RELATIVE_APPS = (String) SPUtils.get(activity, "relative_apps", "");
                } catch (HttpException e) {
                    Constants.DEFAULT_RELATIVE_APPS = (String) SPUtils.get(activity, "relative_apps", "");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Since doInBackground always returns null, this branch always runs. No listener
                // exists, so a captured error goes nowhere.
                if(s == null)
                {
                    if (error !=null) {//错误不处理
                    }
                }

            }
        }.execute();
    }

    /**
     * Same request and fallback as getUoSdkHotConfig; onPostExecute only defers to the superclass.
     */
    public static void getUoSdkConfig(final Activity activity) {
        new AsyncTask<String,Void,String>(){
            ObraTixProxyApiException error;
            @Override
            protected String doInBackground(String... strings) {
                try {
                    ObraTixProxyApi.getUoSdkConfig(activity);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    Constants.DEFAULT_RELATIVE_APPS = (String) SPUtils.get(activity, "relative_apps", "");
                } catch (IOException e) {
                    Constants.DEFAULT_RELATIVE_APPS = (String) SPUtils.get(activity, "relative_apps", "");
                } catch (HttpException e) {
                    Constants.DEFAULT_RELATIVE_APPS = (String) SPUtils.get(activity, "relative_apps", "");
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
            }
        }.execute();

    }

    /**
     * Builds the paging request from the arguments on the worker thread, and reads
     * purchaseHistories afterwards from whatever the API call left on the model. Only
     * ObraTixProxyApiException becomes a failure. IOException and HttpException are just printed,
     * and the model is still returned, so the listener takes the success path.
     */
    public static void queryHistoryOrder(final Context context, final User user, final int queryPeriod, final String pageToken,
                                         final int maxResults, final OrderListCallbackListener listener) {

        new AsyncTask<HistoryModel, Void, HistoryModel>() {
            ObraTixProxyApiException error;

            @Override
            protected HistoryModel doInBackground(HistoryModel... historyModels) {
                HistoryModel historyModel = new HistoryModel();
                historyModel.maxResults = maxResults;
                historyModel.nextPageToken = pageToken;
                historyModel.queryPeriod = queryPeriod;
                try {
                    ObraTixProxyApi.queryHistoryOrder(context, user, historyModel);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return historyModel;
            }

            @Override
            protected void onPostExecute(HistoryModel historyModel) {

                if (error != null) {
                    listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                } else {
                    // A null or empty purchaseHistories is reported as success with an empty list,
                    // no next page and an empty page token.
                    if (TextUtils.isEmpty(historyModel.purchaseHistories)) {
                        listener.onSuccess(new ArrayList<HistoryOrderModel>(), false, "");
                    } else {
                        parseHistoryOrder(historyModel.purchaseHistories, listener);
                    }
                }
            }
        }.execute();
    }

    /**
     * Expects an object with page_token, has_next_page and purchase_histories. A missing key or
     * wrong type in any entry throws JSONException, which fails the whole page with code -99
     * instead of returning partial orders.
     */
    private static void parseHistoryOrder(String data, OrderListCallbackListener listener) {

        try {
            JSONObject jsonObject = new JSONObject(data);//总体的json
            String page_token = jsonObject.getString("page_token");//分页的令牌
            boolean has_next_page = jsonObject.getBoolean("has_next_page");//是否有下一页
            // getString returns the raw JSON text whether the value is a string or an array, and
            // the next line parses that text as an array, so both encodings are accepted.
            String purchase_histories = jsonObject.getString("purchase_histories");//历史订单信息
            JSONArray history = new JSONArray(purchase_histories);
            List<HistoryOrderModel> orderModelList = new ArrayList<>();
            if (history.length() != 0) {
                for (int i = 0; i < history.length(); i++) {
                    JSONObject orderJson = history.getJSONObject(i);
                    HistoryOrderModel order = new HistoryOrderModel();
                    order.product_id = orderJson.getString("product_id");
                    order.order_no = orderJson.getString("order_no");
                    order.quantity = orderJson.getInt("quantity");
                    order.purchase_date = orderJson.getString("purchase_date");
                    orderModelList.add(order);
                }
            }
            listener.onSuccess(orderModelList, has_next_page, page_token);
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onFailed(new ObraTixError(-99, e.getMessage()));
        }
    }

    /**
     * The order travels through execute as params[0], and the same instance is returned once the
     * API call completes without throwing. Only ObraTixProxyApiException is caught here.
     */
    public static void doBuildOrder(final Activity activity, final OrderModel order,
                                    final OrderCallbackListener listener) {
        new AsyncTask<OrderModel, Void, OrderModel>() {
            ObraTixProxyApiException error;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {
                OrderModel order = params[0];
                try {
                    ObraTixProxyApi.doBuildOrder(activity, order);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
                return order;
            }

            @Override
            protected void onPostExecute(OrderModel order) {
                // A null result with no captured error gives a generic ObraTixError().
                if (order == null) {
                    if (error == null) {
                        listener.onFailed(new ObraTixError());
                    } else {
                        listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                    }
                } else {
                    listener.onSuccess(order);
                }
            }
        }.execute(order);
    }

    /**
     * Arguments pass positionally through execute, so params[0..2] must stay in the order appId,
     * SDK version, package name. On success, the first two result entries become the "login_param"
     * and "c_time" bundle values.
     */
    public static void doGetSanmsungLoginParam(final Activity activity, String channelAppid, String channelSdkVersion,
                                               String packageName, final CallbackListener listener) {
        new AsyncTask<String,Void,String[]>(){
            ObraTixProxyApiException error;

            @Override
            protected String[] doInBackground(String... params) {
                try {
                    return ObraTixProxyApi.getSamsungLoginParams(activity,params[0],params[1],params[2]);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String[] result) {
                // A null or empty array without an exception is reported as LOGIN_FAILED.
                if(result == null || result.length == 0){
                    if(error == null){
                        listener.onFailed(new ObraTixError(ObraTixError.LOGIN_FAILED,"登录参数获失败"));
                    }else{
                        listener.onFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("login_param",result[0]);
                    bundle.putString("c_time",result[1]);
                    listener.onSuccess(bundle);
                }
            }
        }.execute(channelAppid,channelSdkVersion,packageName);

    }

    /**
     * Works like doBuildOrder, but also forwards six credential strings captured from the
     * enclosing call.
     */
    public static void doBuildTencentOrder(final Activity activity, final OrderModel order,
                                           final String openid, final String openKey, final String payToken, final String pf,
                                           final String pfkey, final String tencentLoginType, final OrderCallbackListener listener) {
        new AsyncTask<OrderModel, Void, OrderModel>() {
            ObraTixProxyApiException error;

            @Override
            protected OrderModel doInBackground(OrderModel... params) {
                OrderModel order = params[0];
                try {
                    ObraTixProxyApi.doBuildTencentOrder(activity, order, openid, openKey,
                            payToken, pf, pfkey, tencentLoginType);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
                return order;
            }

            @Override
            protected void onPostExecute(OrderModel order) {
                if (order == null) {
                    if (error == null) {
                        listener.onFailed(new ObraTixError());
                    } else {
                        listener.onFailed(new ObraTixError(error.mCode, error.getMessage()));
                    }
                } else {
                    listener.onSuccess(order);
                }
            }
        }.execute(order);
    }

    /**
     * The API call works on the caller's UserParam, which is returned as the User result. The
     * account-closing error code does not fail the login. It opens a waiting dialog that receives
     * the same listener and user.
     */
    public static void doGetBSOpenId(final Activity activity, final UserListener listener, final UserParam user) {
        new AsyncTask<String,Void,User>(){
            ObraTixProxyApiException error;
            @Override
            protected User doInBackground(String... params) {
                try {
                    ObraTixProxyApi.doGetBSOpenId(activity, user);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
                return user;
            }

            @Override
            protected void onPostExecute(User result) {
                if(result == null){
                    if(error == null){
                        listener.onLoginFailed(new ObraTixError());
                    }else if(error.mCode == ObraTixProxyApiException.CODE_ACCOUNT_CLOSING){
                        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                        transaction.add(new CloseAccountWaitingDialogFragment(listener, user), "CloseAccountWaitingDialogFragment");
                        // commitAllowingStateLoss lets the dialog be added even if the activity
                        // has already saved its state, where a plain commit would throw.
                        transaction.commitAllowingStateLoss();
                    }else{
                        listener.onLoginFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                }else{
                    //因金立的token 包含UID 和Token  所以需要解析，并重新赋值
                    if(isGionee()){
                        // The token is expected to be JSON, and only its "h" field is kept; e.g.
                        // {"h":"abc"} becomes "abc". A missing field gives "" through optString,
                        // and unparsable text also sets "".
                        try{
                            JSONObject jsonObject = new JSONObject(result.channelToken);
                            result.channelToken =jsonObject.optString("h");
                        }catch (Exception e){
                            result.channelToken = "";
                        }
                    }
                    listener.onLoginSuccess(result);
                }
            }
        }.execute();
    }

    /**
     * TextUtils.equals is null-safe, so a null channelId yields false.
     */
    private static boolean isGionee() {
        return TextUtils.equals(BSGameInfo.getInstance().channelId, "27");
    }

    /**
     * Builds the UserParam with an empty first argument and the three strings in execute order.
     * Unlike the current overload, this one has no account-closing dialog and no token rewrite, so
     * every error goes to onLoginFailed.
     */
    @Deprecated
    public static void doGetBSOpenId(final Activity activity, final UserListener listener, final String channel_user_id,
                                     final String channel_token, final String channel_uname) {
        new AsyncTask<String,Void,User>(){
            ObraTixProxyApiException error;
            @Override
            protected User doInBackground(String... params) {
                try {
                    UserParam user = new UserParam("", params[0], params[1], params[2]);
                    ObraTixProxyApi.doGetBSOpenId(activity, user);
                    return user;
                } catch (ObraTixProxyApiException e) {
                    error = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(User result) {
                if(result == null){
                    if(error == null){
                        listener.onLoginFailed(new ObraTixError());
                    }else{
                        listener.onLoginFailed(new ObraTixError(error.mCode,error.getMessage()));
                    }
                }else{
                    listener.onLoginSuccess(result);
                }
            }
        }.execute(channel_user_id,channel_token,channel_uname);
    }

    /**
     * Fire-and-forget: no listener is called, and the API call needs no checked-exception handling
     * here.
     */
    public static void doNotifyZone(final Activity activity,UserExtData extData, final User user) {
        new AsyncTask<UserExtData, Void, Void>(){
            @Override
            protected Void doInBackground(UserExtData... params) {
                UserExtData userData = params[0];
                ObraTixProxyApi.doNotifyZone(activity, userData, user);
                return null;
            }
        }.execute(extData);
    }


    /**
     * Fire-and-forget like doNotifyZone; the outcome is never reported.
     */
    public static void doCreateRole(Activity activity,UserExtData extData, User user){
        new AsyncTask<UserExtData,Void,Void>(){
            @Override
            protected Void doInBackground(UserExtData... params) {
                UserExtData userData = params[0];
                ObraTixProxyApi.doCreteRole(activity,userData,user);
                return null;
            }
        }.execute(extData);
    }

    /**
     * The request values come from the captured arguments, not from params. Success is reported
     * with a null bundle whenever no ObraTixProxyApiException was caught.
     */
    public static void huaweiCashier(final Context context, final String biliOrderNo, final String channelOrderNo, final String sign, final String signContent, final CallbackListener listener) {
        new AsyncTask<String,Void,String>(){
            ObraTixProxyApiException error;
            @Override
            protected String doInBackground(String... params) {
                if(params == null){
                    return null;
                }
                try {
                    ObraTixProxyApi.huaweiCashier(context,biliOrderNo, channelOrderNo, sign, signContent);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if(error==null){
                    listener.onSuccess(null);
                }else{

                    listener.onFailed(new ObraTixError(error.mCode,error.getMessage()));

                }
            }
        }.execute();
    }

    /**
     * The Bundle returned by the API goes straight to onSuccess. Success or failure is decided by
     * the error field alone, not by whether the bundle is null.
     */
    public static void applyUnregisterAccount(final Activity activity, final String userToken, final CallbackListener listener) {
        new AsyncTask<String,Void,Bundle>(){
            ObraTixProxyApiException error;
            @Override
            protected Bundle doInBackground(String... params) {
                try {
                    return ObraTixProxyApi.applyUnregisterAccount(activity, userToken);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Bundle bundle) {
                if(error==null){
                    listener.onSuccess(bundle);
                }else{
                    listener.onFailed(new ObraTixError(error.mCode,error.getMessage()));
                }
            }
        }.execute();
    }

    /**
     * On success the listener gets a new empty Bundle, since the API call returns nothing here.
     */
    public static void cancelUnregisterAccount(final Activity activity, final String userToken, final CallbackListener listener) {
        new AsyncTask<String,Void,String>(){
            ObraTixProxyApiException error;
            @Override
            protected String doInBackground(String... params) {
                try {
                    ObraTixProxyApi.cancelUnregisterAccount(activity, userToken);
                } catch (ObraTixProxyApiException e) {
                    error = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if(error==null){
                    listener.onSuccess(new Bundle());
                }else{
                    listener.onFailed(new ObraTixError(error.mCode,error.getMessage()));
                }
            }
        }.execute();
    }

}
