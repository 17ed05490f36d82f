/*
 * Shows a waiting screen for a pending account closing request. Its text is built from a template
 * holding the request's apply time and a live countdown to the close time. It also has a button
 * that withdraws the request and one that quits the app. initFragmentView reads the user's times,
 * sets the first text and starts a Timer that subtracts one second per tick and posts each redraw
 * to the main thread; onDestroyView cancels the timer. Both outcomes of the withdraw call end in
 * the listener's onLoginFailed.
 */
package com.obratix.android.uo.widget;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.proxy.R;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.callback.UserListener;
import com.obratix.android.uo.model.User;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CloseAccountWaitingDialogFragment extends BaseDialogFragment {

    private UserListener mListener;
    private User mUser;
    private TextView contentTv;
    private TextView continueTv;
    private TextView logoutTv;
    /**
     * Milliseconds left until close_time, measured from the user's server_time and not from the
     * device clock. It counts timer ticks rather than rereading any clock.
     */
    private long diffTime;
    private boolean timeUp;

    private Timer timer;
    private Handler mHandler;
    /**
     * Template text with the {APPLY_TIME} and {COUNTDOWN} placeholders, kept so that each tick can
     * rebuild the message.
     */
    private String tips;
    private String formatApplyTime;


    /**
     * The listener and user are passed in only here; the no-argument constructor leaves both null.
     */
    public CloseAccountWaitingDialogFragment(UserListener userListener, User user) {
        this.mListener = userListener;
        this.mUser = user;
    }

    public CloseAccountWaitingDialogFragment() {

    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "bsgame_uo_account_unregister_waiting"), container, false);
    }

    @Override
    public void initFragmentView() {
        contentTv = rootView.findViewById(ResourceUtil.getId(getActivity(), "bsgame_account_unregister_waiting_content"));
        continueTv = rootView.findViewById(ResourceUtil.getId(getActivity(), "bsgame_account_unregister_waiting_continue"));
        logoutTv = rootView.findViewById(ResourceUtil.getId(getActivity(), "bsgame_account_unregister_waiting_logout"));

        continueTv.setOnClickListener(clickListener);
        logoutTv.setOnClickListener(clickListener);

        int tipsID = ResourceUtil.getStringId(getActivity(), "bsgame_string_account_unregister_waiting_content");
        tips = getResources().getString(tipsID);
        // The formatter uses the device's default time zone, so the apply time shown depends on
        // the device's zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");

        // The Timer runs its task on its own background thread, so view updates are posted through
        // this main-looper Handler.
        mHandler = new Handler(Looper.getMainLooper());

        timer = new Timer();

        try {
            //秒级时间戳*1000,变为毫秒
            this.formatApplyTime = simpleDateFormat.format(new Date(mUser.apply_time * 1000L));
            // close_time and server_time are also seconds. For example, a gap of 90061 s gives
            // 90,061,000 ms, shown as 1 day 1 hour 1 minute 1 second.
            this.diffTime = (mUser.close_time - mUser.server_time) * 1000L;
            this.contentTv.setText(assembleTips(tips, formatApplyTime, countDownTime(diffTime)));

            // The first tick comes one second after the initial text set above. An exception
            // anywhere in this block, including a null user, is only printed and leaves the
            // countdown unstarted.
            timer.schedule(timerTask, 1000, 1000);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown ends with the dialog's views.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Once diffTime reaches zero or less, each tick posts an all-zero countdown instead of a
     * negative one, until the timer is cancelled.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            diffTime = diffTime - 1000L;
            if (diffTime <= 0L) {
                timeUp = true;
                if (null != mHandler) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentTv.setText(assembleTips(tips, formatApplyTime, "00天00时00分00秒"));

                        }
                    });
                }
            } else {
                if (null != mHandler) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentTv.setText(assembleTips(tips, formatApplyTime, countDownTime(diffTime)));
                        }
                    });
                }
            }
        }
    };

    /**
     * Uses plain string replacement, so a template without a placeholder just leaves that value
     * out.
     */
    private String assembleTips(String tips, String applyTime, String countDown) {
        return tips.replace("{APPLY_TIME}", applyTime).replace("{COUNTDOWN}", countDown);
    }


    /**
     * Splits milliseconds into whole days, hours, minutes and seconds by repeated integer division
     * and drops leftover milliseconds. The parts are not zero-padded, so 3,723,000 ms gives 0 days
     * 1 hour 2 minutes 3 seconds.
     */
    private String countDownTime(long diff) {
        long day = diff / (24 * 60 * 60 * 1000);
        long hour = (diff - day * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        long min = ((diff - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000)) / (60 * 1000);
        long second = ((diff - day * (24 * 60 * 60 * 1000)) - hour * (60 * 60 * 1000) - min * 60 * 1000) / 1000;
        return day + "天" + hour + "时" + min + "分" + second + "秒";
    }


    public CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            // The continue button sends the user's token to the withdraw call. On success the
            // dialog closes and the listener gets an error with code 500109, so the caller asks
            // for a new login.
            if (v.getId() == R.id.bsgame_account_unregister_waiting_continue) {

                ObraTixProxyHelper.cancelUnregisterAccount(getActivity(), mUser.user_token, new CallbackListener() {

                    @Override
                    public void onSuccess(Bundle data) {
                        ToastUtil.showToast(getActivity(), "已撤销注销申请，请重新登录");
                            dismiss();
                        ObraTixError error = new ObraTixError();
                        error.setErrorMessage("已撤销注销申请，请重新登录");
                        error.setErrorCode(500109);
                        mListener.onLoginFailed(error);
                    }

                    @Override
                    public void onFailed(ObraTixError error) {
                        // If the countdown has already run out, the failure is shown as the
                        // closing having completed, with a different message. Either way the
                        // returned error goes to the listener.
                        if (CloseAccountWaitingDialogFragment.this.diffTime <= 0L) {
                            ToastUtil.showToast(getActivity(), "账号注销成功，请重新登录");
                        } else {
                            ToastUtil.showToast(getActivity(), "撤销注销申请失败!");
                        }
                        mListener.onLoginFailed(error);
                    }
                });


            } else if (v.getId() == R.id.bsgame_account_unregister_waiting_logout) {

                // Finishes every activity in this task, then ends the process 600 ms later so that
                // finishing can start first. If anything here throws, the process exits at once
                // with status 1.
                try {    //退出整个游戏,杀死进程
                    getActivity().finishAffinity();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.i("finish-----1");
                            System.exit(0);
                        }
                    }, 600);
                } catch (Exception e) {
                    LogUtils.i("finish-----2");
                    e.printStackTrace();
                    System.exit(1);
                }
            }
        }
    };

}
