/*
 * Abstract base for a game SDK adapter that keeps the logged-in user, the player's server and role
 * data and the game info, and supplies default behaviour that subclasses override. setUserListener
 * wraps the game's listener so that each successful login also stores the user. Token lookup, zone
 * and role reports and order history then read that stored user. setUserExtData has to come before
 * any payment, because the pay entry points here only check that player data is present and throw
 * IllegalStateException otherwise. PayTask builds an order in the background and hands off to the
 * channel payment only when the order received a trade number.
 */
package com.obratix.android.uo;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.uo.api.ObraTixProxyApi;
import com.obratix.android.uo.api.ObraTixProxyApiException;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.OrderListCallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.HistoryOrderModel;
import com.obratix.android.uo.model.OrderInfo;
import com.obratix.android.uo.model.OrderModel;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.model.UserExtData;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.view.CustomDialog;
import com.obratix.android.uo.widget.CloseAccountRecordDialogFragment;

import java.util.List;

public abstract class AbsGameSdk implements IGameSdk, ISplashActivityLifecycle {

  /**
   * Background order creation: shows a progress dialog, asks the proxy API to build the order,
   * then on the UI thread either reports the failure to the listener or calls payOnChannelSdk.
   * error is written in doInBackground and read in onPostExecute, so a task instance is meant to
   * run once.
   */
  public abstract static class PayTask extends AsyncTask<Void, Void, Void> {
    protected Activity activity;
    protected OrderModel order;
    protected ProgressDialog dialog;
    protected ObraTixError error;
    protected CallbackListener listener;

    /**
     * The activity must stay usable until onPostExecute, since the progress dialog is built from
     * it and dismissed there.
     */
    protected PayTask(Activity activity, OrderModel order, CallbackListener listener) {
      this.activity = activity;
      this.listener = listener;

      this.order = order;
    }

    @Override
    protected void onPreExecute() {
      // The dialog cannot be cancelled by the user, so it stays up until onPostExecute dismisses
      // it on both the success and the failure path.
      dialog = new ProgressDialog(activity);
      dialog.setMessage("创建订单...");
      dialog.setCancelable(false);
      dialog.setCanceledOnTouchOutside(false);
      dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
      try {
        // The outcome is read from order.bs_trade_no after the call; a call that returns without
        // throwing but leaves it null still counts as failure with PAY_ERROR_ORDER_FAILED.
        ObraTixProxyApi.doBuildOrder(activity.getApplicationContext(), order);
        if (order.bs_trade_no == null) {
          error = new ObraTixError(ObraTixError.PAY_ERROR_ORDER_FAILED, "订单创建失败");
        }
      } catch (ObraTixProxyApiException e) {
        // The API exception's code and message are passed on unchanged, so the listener sees the
        // proxy's own code, not one of the PAY_ERROR constants.
        error = new ObraTixError(e.mCode, e.getMessage());
      }
      return null;
    }

    @Override
    protected void onPostExecute(Void result) {
      // Runs on the UI thread; dismissing first means the dialog is gone before the listener or
      // the channel SDK shows anything.
      dialog.dismiss();
      if (error != null) {
        listener.onFailed(error);
      } else {
        payOnChannelSdk();
      }
    }

    /**
     * From HONEYCOMB on, the task runs on the thread pool so it does not queue behind other
     * AsyncTasks on the default serial executor; older versions use plain execute.
     */
    public void executeCompat() {
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      } else {
        super.execute();
      }
    }

    /**
     * Called on the UI thread only after the order was built without error and order.bs_trade_no
     * is set.
     */
    protected abstract void payOnChannelSdk();
  }

  protected UserListener userListener;

  /**
   * 游戏"注销-切换账号"或者"用户选择切换账号"时的回调<br>
   * 游戏需要根据实际情况展示登录界面，重新进入登录流程
   */
  @Override
  public void setUserListener(final UserListener listener) {
    // The wrapper stores the user in mUser before forwarding, so getUser, getUserToken and the
    // zone and role reports see the login; the listener passed in must not be null, or the first
    // callback throws.
    this.userListener = new UserListener() {
      @Override
      public void onLogout() {
        listener.onLogout();
      }

      @Override
      public void onLoginSuccess(User user) {
        mUser = user;
        listener.onLoginSuccess(user);
      }

      @Override
      public void onLoginFailed(ObraTixError error) {
        listener.onLoginFailed(error);
      }
    };
  }

  protected BSGameInfo info;

  @Override
  public int channelid() {
    // info is loaded on first use; getInstance throws IllegalStateException if loadFromManifest
    // has not run. When the channel id meta-data is absent, channelId is the text "null" and
    // parseInt throws NumberFormatException.
    if (info == null) {
      info = BSGameInfo.getInstance();
    }

    return Integer.parseInt(info.channelId);
  }

  protected UserExtData curPlayer;

  @Override
  public void setUserExtData(Activity activity, UserExtData extData) {
    // Data is stored even when null or incomplete, so checkExtData always judges the latest call;
    // only complete data of type EnterServer or CreateRole also triggers a report.
    this.curPlayer = extData;
    if (extData != null && extData.isComplete()) {
      if (extData.dataType == UserExtData.Type.EnterServer) {
        notifyZone(activity, extData);
      } else if (extData.dataType == UserExtData.Type.CreateRole) {
        createRole(activity, extData);
      }
    }
  }

  protected User mUser;

  /**
   * 注销账号完成后的回调，由游戏设置
   */
  public CallbackListener closeAccountListener;

  public User getUser() {
    return mUser;
  }

  /**
   * Null until a login has succeeded through the wrapped listener.
   */
  public String getUserToken() {
    return mUser == null ? null : mUser.user_token;
  }

  /**
   * 展示注销协议，同意后进入注销流程（游戏角色列表）
   */
  public void showUnregisterAccountProtocol(final Activity activity) {
    // Confirming the protocol adds CloseAccountRecordDialogFragment bound to this SDK;
    // commitAllowingStateLoss lets the commit go through even after the activity has saved its
    // state.
    new CustomDialog(activity)
            .setContent(activity.getString(ResourceUtil.getStringId(activity, "bsgame_string_account_unregister_protocol")))
            .setConfirmButton("同意", new CustomDialog.OnConfirmClickListener() {
              @Override
              public void doConfirm() {
                FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
                transaction.add(new CloseAccountRecordDialogFragment(AbsGameSdk.this), "CloseAccountRecordDialogFragment");
                transaction.commitAllowingStateLoss();
              }
            }).show();
  }

  @Override
  public void login(Activity activity, int type) {
    // The login type is ignored in the base version.
    login(activity);
  }

  /**
   * 切换账号
   */
  @Override
  public void swichUser(Activity activity) {
    // Logs out before starting a new login, so the old session is ended first.
    logout(activity);
    login(activity);
  }

  @Override
  public void singleGamePay(Activity activity, String productName, CallbackListener listener) {
    // The base pay methods only run the player-data check and use none of their arguments; they
    // throw IllegalStateException while setUserExtData has not supplied server and role info.
    checkExtData();
  }

  @Override
  public void pay(
          Activity activity,
          int moneyAmount,
          String productName,
          int productCount,
          String tradeNo,
          String subject,
          String extInfo,
          CallbackListener listener)
          throws IllegalStateException {
    checkExtData();
  }

  @Override
  public void pay(Activity activity, OrderInfo orderInfo, CallbackListener listener)
          throws IllegalStateException {
    checkExtData();
  }

  @Override
  public void queryHistoryOrders(Activity activity, int query_period, int max_results, String page_token, final OrderListCallbackListener callbackListener) {
    // mUser is passed as it is, so it may be null before login; note page_token comes before
    // max_results in the helper's argument order.
    ObraTixProxyHelper.queryHistoryOrder(activity, mUser, query_period, page_token, max_results, new OrderListCallbackListener() {
      @Override
      public void onSuccess(List<HistoryOrderModel> models, boolean hasMore, String lastToken) {
        callbackListener.onSuccess(models, hasMore, lastToken);
      }

      @Override
      public void onFailed(ObraTixError error) {
        callbackListener.onFailed(error);
      }
    });
  }

  @Override
  public void destroy(Activity activity) {
    // Clears player data and the listener but keeps mUser, so pay calls throw until setUserExtData
    // is called again.
    curPlayer = null;
    userListener = null;
  }

  /** 检查传入的UserExtData里面的字段完整性 */
  protected void checkExtData() {
    // Checks only that serverInfo and roleInfo are present; it does not call isComplete.
    if (curPlayer == null || curPlayer.serverInfo == null || curPlayer.roleInfo == null) {
      throw new IllegalStateException("请先正确的setUserExtData()");
    }
  }

  @Override
  public void onCreate(Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onStart(Activity activity) {
  }

  @Override
  public void onRestart(Activity activity) {
  }

  @Override
  public void onResume(Activity activity) {
  }

  @Override
  public void onPause(Activity activity) {
  }

  @Override
  public void onStop(Activity activity) {
  }

  @Override
  public void onSaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onDestroy(Activity activity) {
  }

  @Override
  public void antiAddictionQuery(Activity activity, CallbackListener listener) {
    // The default answers at once with a fixed status of "2" and makes no query.
    Bundle bundle = new Bundle();
    bundle.putString("status", "2");
    listener.onSuccess(bundle);
  }

  @Override
  public void realNameRegister(Activity activity, CallbackListener listener) {
    // The default reports success with an empty bundle and does no registration.
    Bundle bundle = new Bundle();
    listener.onSuccess(bundle);
  }

  public void notifyZone(Activity activity, UserExtData userExtData) {
    // Without a logged-in user the report is skipped silently, with no callback or error.
    if (mUser != null) {
      ObraTixProxyHelper.doNotifyZone(activity, userExtData, mUser);
    }
  }

  public void createRole(Activity activity, UserExtData userExtData) {
    if (mUser != null) {
      ObraTixProxyHelper.doCreateRole(activity, userExtData, mUser);
    }
  }

  @Override
  public boolean onSplashCreate(Activity activity, Bundle savedInstanceState) {
    // The base splash hook does nothing and returns false.
    return false;
  }

  @Override
  public void onSplashStart(Activity activity) {
  }

  @Override
  public void onSplashRestart(Activity activity) {
  }

  @Override
  public void onSplashResume(Activity activity) {
  }

  @Override
  public void onSplashPause(Activity activity) {
  }

  @Override
  public void onSplashStop(Activity activity) {
  }

  @Override
  public void onSplashSaveInstanceState(Activity activity, Bundle outState) {
  }

  @Override
  public void onSplashConfigurationChanged(Activity activity, Configuration newConfig) {
  }

  @Override
  public void onSplashNewIntent(Activity activity, Intent intent) {
  }

  @Override
  public void onSplashActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
  }

  @Override
  public void onSplashDestroy(Activity activity) {
  }
}
