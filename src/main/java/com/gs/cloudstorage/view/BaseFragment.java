/*
 * Gives cloud-storage fragments a loading dialog that is created once and reused, toasts on the
 * host activity, and custom click events tagged with the subclass's page name. The dialog is
 * dismissed when the view is destroyed.
 */
package com.gs.cloudstorage.view;

import android.app.Dialog;
import android.app.Fragment;

import com.base.commonlib.toast.ToastUtils;
import com.base.trackingdata.Track;
import com.gs.base.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment with one shared loading dialog, toasts and click tracking.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Built on the first show and then kept; hiding only dismisses it, so later shows reuse the
     * same dialog.
     */
    private Dialog loadingDialog;

    public abstract String pageName();

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = DialogUtils.createLoadingDialog(getActivity());
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showToastMessage(String msg) {
        ToastUtils.showToast(getActivity(), msg);
    }

    protected void logClick(String element, String action) {
        Map<String, String> ext = new HashMap<>();
        ext.put("page", pageName());
        Track.getInstance().reportCustomEvent(true, "", action, element, "1", ext);
    }

    @Override
    public void onDestroyView() {
        // Dismissed first so the dialog does not stay on screen after the fragment's view is gone.
        hideLoadingDialog();
        super.onDestroyView();
    }
}
