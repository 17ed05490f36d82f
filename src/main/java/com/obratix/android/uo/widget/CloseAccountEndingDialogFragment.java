/*
 * Final step of account closure: shows a notice and, when its button is tapped, reports the
 * unregister result. It adds a JSON string built from the bundle's voucher_no and close_time to
 * that same bundle. The bundle then goes to mGameSdk's closeAccountListener, or the app is closed
 * when no listener is set. In both cases the locally stored registration state is reset
 * afterwards.
 */
package com.obratix.android.uo.widget;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.utils.CloudStorageUtil;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.UOTrackUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CloseAccountEndingDialogFragment extends BaseDialogFragment {
    public AbsGameSdk mGameSdk;
    TextView descTV;
    UOTextView confirmBtn;
    String tips;
    Bundle mBundle;
    private CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            if (v.getId() == confirmBtn.getId()) {
                dismissAllowingStateLoss();
                // getLong gives 0 when close_time is absent, and JSONObject.put with a null
                // voucher_no leaves that key out, so a bundle with neither yields
                // {"close_time":0,"enabled":true}.
                String voucher_no = mBundle.getString("voucher_no");
                long close_time = mBundle.getLong("close_time");
                JSONObject jsonObject  = new JSONObject();
                try {
                    jsonObject.put("voucher_no",voucher_no);
                    jsonObject.put("close_time",close_time);
                    jsonObject.put("enabled",true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonObjectStr = jsonObject.toString();
                LogUtils.i("jsonObjectStr:"+jsonObjectStr);
                // The bundle is changed in place, so the listener receives the server's fields
                // plus data.
                mBundle.putString("data",jsonObjectStr);
                if(mGameSdk.closeAccountListener != null){
                    mGameSdk.closeAccountListener.onSuccess(mBundle);
                    UOTrackUtil.trackCloseAccountEvent("closeAccountApplyEnd",null);
                }else {
                    getActivity().finishAffinity();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            System.exit(0);
                        }
                    }, 600);
                    LogUtils.i("注销账号回调接口closeAccountListener为空");
                }
                // Runs in both branches; on the exit path it runs before the delayed System.exit.
                cleanLocalData();

            }
        }
    };

    public CloseAccountEndingDialogFragment() {

    }

    public CloseAccountEndingDialogFragment(Bundle bundle, AbsGameSdk gameSdk) {
        this.mBundle = bundle;
        this.mGameSdk = gameSdk;
    }
    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "bsgame_uo_account_unregister_ending"), container, false);
    }

    @Override
    public void initFragmentView() {
        descTV = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "bsgame_account_unregister_ending_warning"));
        confirmBtn = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "bsgame_account_unregister_ending_continue"));
        confirmBtn.setOnClickListener(clickListener);

        // Non-empty tips from the server win; a missing bundle or null or empty tips fall back to
        // the packaged string resource.
        if(mBundle != null && mBundle.getString("tips") != null && !mBundle.getString("tips").equals("")){
            tips = mBundle.getString("tips");

        }else {
            tips = getString(ResourceUtil.getStringId(getActivity(),"bsgame_account_unregister_ending_warning"));
        }
        descTV.setText(tips);
    }

    private void cleanLocalData(){
        CloudStorageUtil.getInstance().resetRegisterState();
    }
}
