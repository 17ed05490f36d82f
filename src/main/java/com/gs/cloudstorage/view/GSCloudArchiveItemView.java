package com.gs.cloudstorage.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gs.cloudstorage.archive.ArchiveManagerFragment;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.cloudstorage.utils.TextUtils;
import com.obratix.android.uo.utils.ResourceUtil;

/**
 * One cloud slot row: title, description, time and size of the save or the empty text, a
 * download action, a delete mark in delete mode and a progress line while it loads.
 */
public class GSCloudArchiveItemView extends FrameLayout {

    private TextView tvTitle;
    private TextView tvDesc;
    private TextView tvTime;
    private TextView tvSize;
    private TextView tvAction;
    private TextView tvLoading;
    private View ivDelete;
    private View pbLoading;

    private CloudArchiveItemBean bean;

    public GSCloudArchiveItemView(Context context) {
        this(context, null);
    }

    public GSCloudArchiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "cs_layout_cloud_archive_item"), this, true);
        tvTitle = findViewById(ResourceUtil.getId(context, "tv_title"));
        tvDesc = findViewById(ResourceUtil.getId(context, "tv_desc"));
        tvTime = findViewById(ResourceUtil.getId(context, "tv_time"));
        tvSize = findViewById(ResourceUtil.getId(context, "tv_size"));
        tvAction = findViewById(ResourceUtil.getId(context, "tv_action"));
        tvLoading = findViewById(ResourceUtil.getId(context, "tv_loading"));
        ivDelete = findViewById(ResourceUtil.getId(context, "iv_delete"));
        pbLoading = findViewById(ResourceUtil.getId(context, "pb_loading"));
        tvAction.setText(ResourceUtil.getStringId(context, "gs_download"));

        tvAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveManagerFragment fragment = findFragment();
                if (fragment != null && bean != null) {
                    fragment.showDownloadDialog(bean);
                }
            }
        });
        ivDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArchiveManagerFragment fragment = findFragment();
                if (fragment != null && bean != null) {
                    fragment.showDeleteDialog(bean);
                }
            }
        });
    }

    public void initData(CloudArchiveItemBean bean) {
        this.bean = bean;
        Context context = getContext();
        tvTitle.setText(bean.getArchiveTitle());
        boolean filled = !bean.isEmptyID();
        if (filled) {
            tvDesc.setText(bean.getArchiveDesc());
            tvTime.setText(TextUtils.dateToText(bean.getArchiveTime()));
            tvSize.setText(TextUtils.bytesSizeToText(bean.getArchiveSize()));
        } else {
            tvDesc.setText(ResourceUtil.getStringId(context, "cs_archive_empty_cloud_archive"));
        }
        tvTime.setVisibility(filled ? VISIBLE : GONE);
        tvSize.setVisibility(filled ? VISIBLE : GONE);

        boolean loading = bean.isLoading();
        tvAction.setVisibility(filled && !loading && !bean.isDeleteState() ? VISIBLE : GONE);
        ivDelete.setVisibility(bean.isDeleteState() ? VISIBLE : GONE);
        pbLoading.setVisibility(loading ? VISIBLE : GONE);
        tvLoading.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            tvLoading.setText(ResourceUtil.getStringId(context, bean.isLoad() ? "cs_archive_downloading" : "cs_archive_uploading"));
        }
    }

    private ArchiveManagerFragment findFragment() {
        if (!(getContext() instanceof Activity)) {
            return null;
        }
        Fragment fragment = ((Activity) getContext()).getFragmentManager().findFragmentByTag("ArchiveManagerFragment");
        return fragment instanceof ArchiveManagerFragment ? (ArchiveManagerFragment) fragment : null;
    }
}
