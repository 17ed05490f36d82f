/*
 * Feeds a list widget from a list of role models, one row each. It inflates the row layout by name
 * through ResourceUtil and reuses recycled rows. The list is kept by reference, not copied, so a
 * change to it shows only after the owner calls notifyDataSetChanged.
 */
package com.obratix.android.uo.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obratix.android.uo.utils.ResourceUtil;

import java.util.List;

/**
 * One row per game role: role name and server name.
 */
public class AccountUnregisterGameRoleListViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<AccountUnregisterGameRoleModel> mList;

    public AccountUnregisterGameRoleListViewAdapter(Context context, List<AccountUnregisterGameRoleModel> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        // The list is used exactly as passed to the constructor, so a null list throws here.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row; with attachToRoot false, it gets the
        // parent's layout params but is not added to the parent.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "bsgame_uo_account_unregister_game_record_item"), parent, false);
        }
        AccountUnregisterGameRoleModel model = mList.get(position);
        // Views are looked up on every bind with no view holder, and their ids are resolved by
        // name at run time.
        TextView roleNameTv = convertView.findViewById(ResourceUtil.getId(mContext, "bsgame_account_unregister_role_name"));
        TextView serverNameTv = convertView.findViewById(ResourceUtil.getId(mContext, "bsgame_account_unregister_server_name"));
        // Both texts are set on every bind, so a reused row never keeps the previous role's
        // values.
        roleNameTv.setText(model.role_name);
        serverNameTv.setText(model.server_name);
        return convertView;
    }
}
