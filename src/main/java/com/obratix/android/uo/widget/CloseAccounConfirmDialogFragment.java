/*
 * Shows the warning step of account closure and, on confirmation, asks the server to unregister
 * the account using mGameSdk's user token. The back button returns to the game-record dialog. A
 * successful request replaces this dialog with the ending dialog, which receives the server's
 * response bundle, while a failure only shows a toast. Each navigation creates a new fragment and
 * commits it with commitAllowingStateLoss, so the commit goes through even after state has been
 * saved.
 */
package com.obratix.android.uo.widget;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.ObraTixError;
import com.obratix.android.uo.ObraTixProxyHelper;
import com.obratix.android.uo.callback.CallbackListener;
import com.obratix.android.uo.utils.LogUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.ToastUtil;
import com.obratix.android.uo.utils.UOTrackUtil;

public class CloseAccounConfirmDialogFragment extends BaseDialogFragment {
    GSImageView titleCloseIv;
    GSImageView titleBackIv;
    UOTextView confirmBtn;
    AbsGameSdk mGameSdk;
    /**
     * One listener serves all three views and dispatches by comparing view ids, so the views need
     * distinct ids in the layout.
     */
    private CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            if (v.getId() == titleCloseIv.getId()) {
                dismiss();
            } else if (v.getId() == titleBackIv.getId()) {
                // This dialog is dismissed before the record dialog is added, so only one step of
                // the flow shows at a time.
                dismiss();
                UOTrackUtil.trackCloseAccountEvent("closeAccountTitleBack",null);
                CloseAccountRecordDialogFragment recordDialogFragment = new CloseAccountRecordDialogFragment(mGameSdk);
                FragmentManager fragmentManager = getActivity()
                        .getFragmentManager();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                transaction.add(recordDialogFragment, "CloseAccountRecordDialogFragment");
                transaction.commitAllowingStateLoss();
            } else if (v.getId() == titleCloseIv.getId()) {
                dismiss();
            }else if(v.getId() == confirmBtn.getId()){
                UOTrackUtil.trackCloseAccountEvent("closeAccountApply",null);
                // The dialog stays open while the request runs and after a failure, so the user
                // can tap confirm again.
                ObraTixProxyHelper.applyUnregisterAccount(getActivity(), mGameSdk.getUserToken(), new CallbackListener() {
                    @Override
                    public void onSuccess(Bundle bundle) {

                        // getActivity() returns null once the fragment is detached, which would
                        // throw below; the catch keeps that exception inside the callback.
                        try {
                            dismiss();
                            // The response bundle is passed on unchanged; the ending dialog reads
                            // tips, voucher_no and close_time from it.
                            CloseAccountEndingDialogFragment   closeEndingDialog  = new CloseAccountEndingDialogFragment(bundle,mGameSdk);
                            FragmentManager fragmentManager = getActivity().getFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction();
                            transaction.add(closeEndingDialog, "CloseAccountEndingDialogFragment");
                            transaction.commitAllowingStateLoss();
                            UOTrackUtil.trackCloseAccountEvent("closeAccountApplySucc",null);
                            LogUtils.i("账号注销成功回调----");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailed(ObraTixError e) {
                        ToastUtil.showToast(getActivity(),"注销账号失败");
                        LogUtils.i("账号注销失败回调----");
                    }
                });
            }
        }
    };

    /**
     * Fragments need a public no-arg constructor to be recreated by the system. mGameSdk stays
     * null here and is set only by the other constructor, so a recreated dialog closes (see
     * BaseDialogFragment.onCreate).
     */
    public CloseAccounConfirmDialogFragment() {

    }

    /**
     * The same AbsGameSdk instance is handed from dialog to dialog through the whole flow.
     */
    public CloseAccounConfirmDialogFragment(AbsGameSdk gameSdk) {
        mGameSdk = gameSdk;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "bsgame_uo_account_unregister_confirm"), container, false);
        TextView descTV = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "bsgame_string_account_unregister_confirm_text"));
        SpannableString spannableString = new SpannableString("请注意，账号注销仅支持账号所有者操作，非账号本人禁止操作注销\n\n注销完成后，你的游戏数据将无法恢复，请慎重操作");
        // Offsets 38 and 50 are character indices into the literal above, with the end exclusive,
        // so editing the text shifts which characters get the color.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF20AAE2")), 38, 50, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        descTV.setText(spannableString);
        return rootView;
    }

    @Override
    public void initFragmentView() {

        titleCloseIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_bsgame_title_close"));
        titleBackIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_bsgame_title_back"));
        confirmBtn = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "tv_bsgame_account_unregister_record_abandon"));
        confirmBtn.setOnClickListener(clickListener);

        titleBackIv.setOnClickListener(clickListener);
        titleCloseIv.setOnClickListener(clickListener);
    }

}
