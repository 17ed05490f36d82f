/*
 * Screen that displays the cloud archive manager. It takes the local archive path, description and
 * time, builds ArchiveManagerFragment from them and places the fragment in the container view.
 */
package com.gs.cloudstorage.archive;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.gs.base.res.BaseActivity;
import com.obratix.android.uo.utils.ResourceUtil;

public class ArchiveManagerActivity extends BaseActivity {

    public String localFilePath;

    public String localArchiveDesc;

    public long localArchiveTime;


    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // inject runs before the fields are read, so any values it sets are in place when they are
        // handed to the fragment.
        Router.getInstance().inject(this);
        setContentView(ResourceUtil.getLayoutId(this, "cs_layout_archive_manager_activity"));
        ArchiveManagerFragment fragment = ArchiveManagerFragment.newInstance(localFilePath, localArchiveDesc, localArchiveTime);
        // replace with a fixed tag puts the fragment in the container slot, so only one copy sits
        // in that container.
        getFragmentManager().beginTransaction()
                .replace(ResourceUtil.getId(this, "container"), fragment, "ArchiveManagerFragment")
                .commit();
    }
}
