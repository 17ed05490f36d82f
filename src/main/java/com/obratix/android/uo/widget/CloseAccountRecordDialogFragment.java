/*
 * Lists the player's game roles in the account-closure flow and offers three ways out: back to the
 * unregister protocol, close, or on to the confirm dialog. The role list is a JSON string taken
 * from the SDK's user when the dialog is constructed. initFragmentView parses that string with
 * Gson and sets the list's spacing according to how many roles it finds.
 */
package com.obratix.android.uo.widget;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obratix.android.uo.AbsGameSdk;
import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.UOTrackUtil;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class CloseAccountRecordDialogFragment extends BaseDialogFragment {
    private TextView userNameTv,abandonGameTv;
    GSImageView titleCloseIv;
    GSImageView titleBackIv;
    private ListView recordListView;
    public AbsGameSdk mGameSdk;
    String gameRole;
    /**
     * Every path dismisses this dialog first; back reopens the protocol through mGameSdk, and the
     * abandon text opens a new confirm dialog with the same mGameSdk.
     */
    private CustomClickListener clickListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View v) {
            if (v.getId() == titleBackIv.getId()) {
                dissmissDialog();
                mGameSdk.showUnregisterAccountProtocol(getActivity());

            } else if (v.getId() == titleCloseIv.getId()) {
                dissmissDialog();
            }else if(v.getId() == abandonGameTv.getId()){
                UOTrackUtil.trackCloseAccountEvent("closeAccountDesc",null);
                dissmissDialog();
                CloseAccounConfirmDialogFragment confirmDialogFragment = new CloseAccounConfirmDialogFragment(mGameSdk);
                FragmentManager fragmentManager = getActivity()
                        .getFragmentManager();
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                transaction.add(confirmDialogFragment, "CloseAccounConfirmDialogFragment");
                transaction.commitAllowingStateLoss();
            }
        }
    };
    public CloseAccountRecordDialogFragment() {

    }

    /**
     * The role JSON is read here, once, so getUser() must return a user at creation and later role
     * changes are not seen.
     */
    public CloseAccountRecordDialogFragment(AbsGameSdk gameSdk) {
        mGameSdk = gameSdk;
        gameRole = gameSdk.getUser().gameRoleJSONString;
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "bsgame_uo_account_unregister_game_record"), container, false);
    }

    @Override
    public void initFragmentView() {
        titleCloseIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_bsgame_title_close"));
        titleBackIv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "iv_bsgame_title_back"));
        recordListView = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"lv_bsgame_account_unregister_game_record"));
        abandonGameTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"tv_bsgame_account_unregister_record_abandon"));
        userNameTv = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"bsgame_account_unregister_user_name"));

        abandonGameTv.setOnClickListener(clickListener);
        titleCloseIv.setOnClickListener(clickListener);
        titleBackIv.setOnClickListener(clickListener);
        // The name label is a fixed literal, not taken from the user.
        userNameTv.setText("玩家");
        Gson gson = new Gson();
        Type type=new TypeToken<List<AccountUnregisterGameRoleModel>>(){}.getType();
        // Gson returns null for null or empty input; the list is then hidden as INVISIBLE, keeping
        // its layout space, and no adapter is set.
        List<AccountUnregisterGameRoleModel> roleModel = gson.fromJson(gameRole, type);
        if(roleModel == null){
            recordListView.setVisibility(View.INVISIBLE);
            return;
        }else {
            // Two roles get 12 dp top padding, more than two get a 3 dp divider, zero or one keep
            // the layout defaults; applyDimension multiplies by density and the cast truncates, so
            // at density 2.75 this is 33 px and 3 dp becomes 8 px.
            if(roleModel.size() == 2){
                recordListView.setPadding(0,(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics()),0,0);
            }else if(roleModel.size() > 2){
                recordListView.setDividerHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                        getResources().getDisplayMetrics()));
            }
        }
        AccountUnregisterGameRoleListViewAdapter adapter = new AccountUnregisterGameRoleListViewAdapter(getDialog().getContext(),roleModel);
        recordListView.setAdapter(adapter);
    }
    private void dissmissDialog() {
        dismiss();
    }
}
