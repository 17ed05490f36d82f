/*
 * Android fragment for one local archive and two cloud archive slots, letting the user upload,
 * download or delete through confirmation dialogs. onViewCreated reads the local file path,
 * description and time from the fragment arguments, builds an ArchiveManagerPresenter and attaches
 * itself as its view. The presenter then calls back the show, hide and update methods here. Click
 * handlers and dialog buttons hand work back to the presenter. The presenter's isDeleteState flag
 * is shared: the manager button toggles it and checkShowRemoteManage reads it. Remote lists are
 * always indexed at 0 and 1, one entry per slot.
 */
package com.gs.cloudstorage.archive;

import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.base.utils.DialogUtils;
import com.gs.base.utils.LocalUtils;
import com.obratix.android.uo.utils.ResourceUtil;
import com.gs.cloudstorage.model.ArchiveInfo;
import com.gs.cloudstorage.model.CloudArchiveItemBean;
import com.gs.cloudstorage.model.CloudArchiveTracker;
import com.gs.cloudstorage.utils.TextUtils;
import com.gs.cloudstorage.view.BaseFragment;
import com.gs.cloudstorage.view.GSCloudArchiveItemView;

import java.util.List;

public class ArchiveManagerFragment extends BaseFragment implements IArchiveManagerView {

    /**
     * Bundle keys that newInstance writes and onViewCreated reads back; both sides must use the
     * same constants.
     */
    private static final String ARGS_LOCAL_FILE_PATH = "localFilePath";

    private static final String ARGS_LOCAL_ARCHIVE_DESC = "localArchiveDesc";

    private static final String ARGS_LOCAL_ARCHIVE_TIME = "localArchiveTime";

    private static final int REQUEST_CODE_STORAGE = 1001;

    /**
     * Created in onViewCreated only when arguments exist, so it stays null if the fragment was
     * built without newInstance; onDestroyView checks for that.
     */
    private ArchiveManagerPresenter presenter;

    private TextView tvLocalTitle;

    private View rlLocalContent;

    private TextView tvLocalTime;

    private TextView tvLocalSize;

    private TextView tvLocalAction;

    private ImageView ivLocalIcon;

    private TextView tvRemoteManager;

    /**
     * Bound to entry 0 of the presenter's remote list; remoteArchiveItem1 is bound to entry 1.
     */
    private GSCloudArchiveItemView remoteArchiveItem0;

    private GSCloudArchiveItemView remoteArchiveItem1;

    /**
     * Each dialog field keeps the last dialog of its kind. The matching show method can then
     * dismiss a visible one before replacing it, and onDestroyView can close any still open.
     */
    private Dialog notifyDialog;

    private Dialog downloadDialog;

    private Dialog uploadDialog;

    private Dialog retryDownloadDialog;

    private Dialog retryUploadDialog;

    private Dialog retryFetchDialog;

    private Dialog deleteDialog;

    private Dialog selectArchiveDialog;

    /**
     * Packs the local archive details into the argument Bundle, which the framework keeps when it
     * re-creates the fragment. onViewCreated later passes these same three values to the
     * presenter.
     */
    public static ArchiveManagerFragment newInstance(String localFilePath, String localArchiveDesc, long localArchiveTime) {
        Bundle args = new Bundle();
        args.putString(ARGS_LOCAL_FILE_PATH, localFilePath);
        args.putString(ARGS_LOCAL_ARCHIVE_DESC, localArchiveDesc);
        args.putLong(ARGS_LOCAL_ARCHIVE_TIME, localArchiveTime);
        ArchiveManagerFragment fragment = new ArchiveManagerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is looked up by name at runtime through ResourceUtil, not through generated R
        // constants, and the same holds for every id, string and drawable below.
        return inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "cs_layout_archive_manager"), container, false);
    }

    @Override
    public String pageName() {
        return "ArchiveManagerFragment";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both sections use child ids such as tv_title, so each lookup is scoped to its own
        // container view and cannot pick the other section's widget.
        View itemLocal = view.findViewById(ResourceUtil.getId(getActivity(), "rl_local"));
        View itemRemote = view.findViewById(ResourceUtil.getId(getActivity(), "rl_remote"));

        tvLocalTitle = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_title"));
        rlLocalContent = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "rl_content"));
        tvLocalTime = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_time"));
        tvLocalSize = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_size"));
        tvLocalAction = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "tv_action"));
        ivLocalIcon = itemLocal.findViewById(ResourceUtil.getId(getActivity(), "iv_icon"));

        tvRemoteManager = itemRemote.findViewById(ResourceUtil.getId(getActivity(), "tv_manager"));
        remoteArchiveItem0 = itemRemote.findViewById(ResourceUtil.getId(getActivity(), "cloudArchiveItem0"));
        remoteArchiveItem1 = itemRemote.findViewById(ResourceUtil.getId(getActivity(), "cloudArchiveItem1"));

        tvLocalTitle.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_local_archive"));

        // The upload icon is attached only when LocalUtils.isChinese returns true; in every other
        // case the action shows text only.
        try {
            if (LocalUtils.isChinese(getContext())) {
                tvLocalAction.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_ic_upload")), null, null, null);
            }
        } catch (Resources.NotFoundException e) {
            // Missing icon resource: keep the action without a drawable
        }
        tvLocalAction.setText(ResourceUtil.getStringId(getActivity(), "gs_upload"));

        // Finishes the hosting activity first, then records the close event.
        view.findViewById(ResourceUtil.getId(getActivity(), "close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
                CloudArchiveTracker.traceCloseClick();
            }
        });

        tvLocalAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CloudArchiveItemBean> remoteInfo = presenter.getRemoteInfo();
                // Before the remote list has loaded, or after its fetch failed, there is no slot.
                if (remoteInfo == null) {
                    return;
                }
                // Picks the first empty slot: slot 0 if it has no ID, else slot 1. For example, if
                // slot 0 holds an archive and slot 1 is empty, the upload prompt targets
                // itemBean1. When both slots are filled, the user chooses which one to overwrite.
                // The list must hold at least two entries.
                CloudArchiveItemBean itemBean0 = remoteInfo.get(0);
                CloudArchiveItemBean itemBean1 = remoteInfo.get(1);
                if (itemBean0.isEmptyID()) {
                    showUploadDialog(presenter.getLocalInfo(), itemBean0);
                } else if (itemBean1.isEmptyID()) {
                    showUploadDialog(presenter.getLocalInfo(), itemBean1);
                } else {
                    showSelectArchiveDialog(remoteInfo);
                }

                // Logged whether an upload prompt or the slot picker was shown.
                logClick("localArchive", "showUpload");
                CloudArchiveTracker.traceLocalUploadClick(presenter.getLocalInfo());
            }
        });

        tvRemoteManager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles delete mode. Each remote bean is told to open or close its delete state,
                // the whole list is redrawn, and the button label flips between the delete label
                // and cancel. checkShowRemoteManage sets the same pair of labels from
                // isDeleteState.
                List<CloudArchiveItemBean> remoteInfo = presenter.getRemoteInfo();
                if (presenter.isDeleteState) {
                    presenter.isDeleteState = false;
                    tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_delete_archive"));
                    for (CloudArchiveItemBean itemBean : remoteInfo) {
                        itemBean.tryCloseDelete();
                    }
                    showRemoteArchiveInfo(remoteInfo);

                    CloudArchiveTracker.traceDeleteExitClick();
                } else {
                    presenter.isDeleteState = true;
                    tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "gs_cancel"));
                    for (CloudArchiveItemBean itemBean : remoteInfo) {
                        itemBean.tryOpenDelete();
                    }
                    showRemoteArchiveInfo(remoteInfo);

                    CloudArchiveTracker.traceDeleteClick();
                }
            }
        });

        // Runs after the listeners are wired and before the presenter exists. The listeners only
        // use presenter when clicked, so they need it set by then.
        super.onViewCreated(view, savedInstanceState);

        // Without arguments the screen cannot identify the local archive, so it shows a toast and
        // finishes instead of building a presenter.
        if (getArguments() != null) {
            String localFilePath = getArguments().getString(ARGS_LOCAL_FILE_PATH);
            long archiveTime = getArguments().getLong(ARGS_LOCAL_ARCHIVE_TIME);
            String archiveDesc = getArguments().getString(ARGS_LOCAL_ARCHIVE_DESC);

            presenter = new ArchiveManagerPresenter(localFilePath, archiveDesc, archiveTime);
            // Attached before updateLocalArchiveInfo so the presenter has this view to call back
            // when it reports the local archive.
            presenter.attachView(this);
            presenter.updateLocalArchiveInfo();
        } else {
            showToastMessage(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_invalid_parameters")));
            getActivity().finish();
        }

    }

    @Override
    public void onDestroyView() {
        // The null check covers the branch where arguments were missing and no presenter was
        // created.
        if (presenter != null) {
            presenter.detachView();
        }
        // Closes any dialog still showing so none outlives the window of the view being destroyed.
        for (Dialog dialog : new Dialog[]{notifyDialog, downloadDialog, uploadDialog, retryDownloadDialog,
                retryUploadDialog, retryFetchDialog, deleteDialog, selectArchiveDialog}) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroyView();
    }

    /**
     * The title depends on whether the target slot is empty: a plain notice for an empty slot, an
     * overwrite warning otherwise, with the slot's archive title passed as both format arguments.
     * The local line joins the date and size. The remote line appears only when the slot already
     * holds an archive. On confirm, the same localInfo and slot go to
     * presenter.uploadLocalArchive.
     */
    @Override
    public void showUploadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo) {
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }
        uploadDialog = DialogUtils.createPromptDialog(
                getActivity(),
                String.format(getString(ResourceUtil.getStringId(getActivity(), remoteInfo.isEmptyID()
                        ? "cs_archive_upload_notify"
                        : "cs_archive_upload_warning")), remoteInfo.getArchiveTitle(), remoteInfo.getArchiveTitle()),
                String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_local_saved_time")), TextUtils.dateToText(localInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(localInfo.getArchiveSize())),
                !remoteInfo.isEmptyID()
                        ? String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_remote_saved_time"), TextUtils.dateToText(remoteInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(remoteInfo.getArchiveSize())))
                        : null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.uploadLocalArchive(localInfo, remoteInfo);
                        dialog.dismiss();

                        logClick("localArchive", "uploadConfirm");
                        CloudArchiveTracker.traceUploadClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();

                        logClick("localArchive", "uploadCancel");
                        CloudArchiveTracker.traceCoverCancelClick();
                    }
                }
        );

        // Skips showing when the activity is already finishing, since its window is going away.
        // The tracker call below still runs.
        if (!getActivity().isFinishing()) {
            uploadDialog.show();
        }

        CloudArchiveTracker.traceCoverArchiveRemindShow(remoteInfo, localInfo);
    }

    /**
     * The local archive is read from the presenter when the prompt opens, and that snapshot is
     * what confirm passes to downloadRemoteArchive. With no local archive the title is a plain
     * notice and the local line is null; otherwise the title warns that the local copy will be
     * replaced.
     */
    @Override
    public void showDownloadDialog(CloudArchiveItemBean remoteInfo) {
        ArchiveInfo localInfo = presenter.getLocalInfo();
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = DialogUtils.createPromptDialog(
                getActivity(),
                String.format(getString(ResourceUtil.getStringId(getActivity(), localInfo == null
                        ? "cs_archive_download_notify"
                        : "cs_archive_download_warning")), remoteInfo.getArchiveTitle()),
                localInfo != null
                        ? String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_local_saved_time")), TextUtils.dateToText(localInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(localInfo.getArchiveSize()))
                        : null,
                String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_remote_saved_time")), TextUtils.dateToText(remoteInfo.getArchiveTime()) + " " + TextUtils.bytesSizeToText(remoteInfo.getArchiveSize())),
                getString(ResourceUtil.getStringId(getActivity(), "gs_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.downloadRemoteArchive(localInfo, remoteInfo);
                        dialog.dismiss();

                        logClick("remoteArchive", "downloadConfirm");
                        CloudArchiveTracker.traceDownloadConfirmClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();

                        logClick("remoteArchive", "downloadCancel");
                        CloudArchiveTracker.traceDownloadCancelClick();
                    }
                }
        );

        if (!getActivity().isFinishing()) {
            downloadDialog.show();
        }

        CloudArchiveTracker.traceCoverLocalArchiveShow(remoteInfo, localInfo);
    }

    /**
     * Prompt with only a title naming the archive. Confirm passes the same bean to
     * presenter.deleteRemoteArchive before dismissing.
     */
    @Override
    public void showDeleteDialog(CloudArchiveItemBean archiveInfo) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        deleteDialog = DialogUtils.createPromptDialog(
                getActivity(),
                String.format(getString(ResourceUtil.getStringId(getActivity(), "cs_archive_delete_notify")), archiveInfo.getArchiveTitle()),
                null,
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_confirm")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.deleteRemoteArchive(archiveInfo);
                        dialog.dismiss();

                        logClick("remoteArchive", "deleteConfirm");
                        CloudArchiveTracker.traceDeleteConfirmClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();

                        logClick("remoteArchive", "deleteCancel");
                        CloudArchiveTracker.traceDeleteCancelClick();
                    }
                }
        );

        if (!getActivity().isFinishing()) {
            deleteDialog.show();
        }

        CloudArchiveTracker.traceDeleteConfirmShow();
    }

    /**
     * Shows a single-button notice from caller-supplied text, replacing any notice still on
     * screen; the listener is passed straight to DialogUtils.
     */
    @Override
    public void showNotifyDialog(String title, String msg, String btn, DialogUtils.NotifyDialogClickListener listener) {
        if (notifyDialog != null && notifyDialog.isShowing()) {
            notifyDialog.dismiss();
        }
        notifyDialog = DialogUtils.createNotifyDialog(getActivity(), title, msg, btn, listener);

        if (!getActivity().isFinishing()) {
            notifyDialog.show();
        }
    }

    /**
     * Retry repeats presenter.downloadRemoteArchive with exactly the local and remote info this
     * method received, so a retry targets the same slot as the failed attempt.
     */
    @Override
    public void showRetryDownloadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo) {
        if (retryDownloadDialog != null && retryDownloadDialog.isShowing()) {
            retryDownloadDialog.dismiss();
        }
        retryDownloadDialog = DialogUtils.createPromptDialog(
                getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_download_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.downloadRemoteArchive(localInfo, remoteInfo);
                        dialog.dismiss();

                        logClick("remoteArchive", "retryDownloadConfirm");
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();

                        logClick("remoteArchive", "retryDownloadCancel");
                    }
                }
        );

        if (!getActivity().isFinishing()) {
            retryDownloadDialog.show();
        }

    }

    /**
     * Retry reruns presenter.uploadLocalArchive with the same pair that failed; cancel only
     * dismisses and records the event.
     */
    @Override
    public void showRetryUploadDialog(ArchiveInfo localInfo, CloudArchiveItemBean remoteInfo) {
        if (retryUploadDialog != null && retryUploadDialog.isShowing()) {
            retryUploadDialog.dismiss();
        }
        retryUploadDialog = DialogUtils.createPromptDialog(
                getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_upload_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.uploadLocalArchive(localInfo, remoteInfo);
                        dialog.dismiss();

                        logClick("localArchive", "retryUploadConfirm");
                        CloudArchiveTracker.traceRetryClick();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        dialog.dismiss();

                        logClick("localArchive", "retryUploadCancel");
                        CloudArchiveTracker.traceUploadCancelClick();
                    }
                }
        );

        if (!getActivity().isFinishing()) {
            retryUploadDialog.show();
        }
    }

    /**
     * Offered when loading the remote list fails. Retry asks the presenter to fetch again. Cancel
     * finishes the activity only if no remote list was ever loaded, because the screen would then
     * have no slots to show. If an earlier list exists, the user stays with it.
     */
    @Override
    public void showRetryFetchDialog() {
        if (retryFetchDialog != null && retryFetchDialog.isShowing()) {
            retryFetchDialog.dismiss();
        }
        retryFetchDialog = DialogUtils.createPromptDialog(
                getActivity(),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_fetch_failed_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "cs_archive_retry_notify")),
                null,
                getString(ResourceUtil.getStringId(getActivity(), "gs_retry")),
                getString(ResourceUtil.getStringId(getActivity(), "gs_cancel")),
                new DialogUtils.PromptDialogClickListener() {
                    @Override
                    public void onPositiveClicked(Dialog dialog) {
                        presenter.updateRemoteArchiveInfo();
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClicked(Dialog dialog) {
                        if (presenter.getRemoteInfo() == null) {
                            getActivity().finish();
                        }
                        dialog.dismiss();
                    }
                }
        );

        if (!getActivity().isFinishing()) {
            retryFetchDialog.show();
        }
    }

    /**
     * A null argument changes nothing here; hideLocalArchiveInfo is the separate path that clears
     * the section. For a present archive, the action and size become visible and the filled white
     * icon and gray backgrounds are applied.
     */
    @Override
    public void showLocalArchiveInfo(ArchiveInfo archiveInfo) {
        if (archiveInfo != null) {
            tvLocalAction.setVisibility(View.VISIBLE);
            tvLocalSize.setVisibility(View.VISIBLE);
            tvLocalSize.setText(TextUtils.bytesSizeToText(archiveInfo.getArchiveSize()));
            tvLocalTime.setText(TextUtils.dateToText(archiveInfo.getArchiveTime()));

            ivLocalIcon.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_bg_rect_corners9_white")));
            rlLocalContent.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "cs_bg_round_corners_gray_f3f5f9")));
        }
    }

    @Override
    public void hideLocalArchiveInfo() {
        // Hides the upload action and size, shows the empty-archive text, and switches to the blue
        // icon and outlined backgrounds that mark an empty local section.
        tvLocalAction.setVisibility(View.GONE);
        tvLocalSize.setVisibility(View.GONE);
        tvLocalTime.setText(ResourceUtil.getStringId(getContext(), "cs_archive_empty_local_archive"));

        ivLocalIcon.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), "cs_bg_rect_corners9_blue")));
        rlLocalContent.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getContext(), "cs_bg_round_corners_stroke_light_gray_dbd4d8")));
    }

    /**
     * The manager button is refreshed first. The two item views are rebound only for a non-null
     * list. The tracker receives the list even when it is null.
     */
    @Override
    public void showRemoteArchiveInfo(List<CloudArchiveItemBean> archiveInfo) {
        checkShowRemoteManage();

        if (archiveInfo != null) {
            remoteArchiveItem0.initData(archiveInfo.get(0));
            remoteArchiveItem1.initData(archiveInfo.get(1));
        }

        CloudArchiveTracker.traceManagementShow(archiveInfo, presenter.getLocalInfo());
    }

    /**
     * Lists both occupied slots so the user can choose which cloud archive to overwrite. Reached
     * when both slots hold archives, so the upload prompt it opens takes the overwrite-warning
     * title.
     */
    @Override
    public void showSelectArchiveDialog(List<CloudArchiveItemBean> remoteInfo) {
        if (selectArchiveDialog != null && selectArchiveDialog.isShowing()) {
            selectArchiveDialog.dismiss();
        }
        CloudArchiveItemBean itemBean0 = remoteInfo.get(0);
        CloudArchiveItemBean itemBean1 = remoteInfo.get(1);
        selectArchiveDialog = DialogUtils.createSelectArchiveDialog(
                getActivity(),
                itemBean0.getArchiveTitle(), TextUtils.bytesSizeToText(itemBean0.getArchiveSize()), TextUtils.dateToText(itemBean0.getArchiveTime()),
                itemBean1.getArchiveTitle(), TextUtils.bytesSizeToText(itemBean1.getArchiveSize()), TextUtils.dateToText(itemBean1.getArchiveTime()),
                new DialogUtils.SelectArchiveDialogClickListener() {
                    @Override
                    public void onArchiveClicked(Dialog dialog, int archiveSlot) {
                        dialog.dismiss();
                        CloudArchiveTracker.traceSelectCoverArchiveClick(archiveSlot == 0 ? itemBean0 : itemBean1, presenter.getLocalInfo());
                        // Slot 0 maps to itemBean0 and any other slot value to itemBean1. The slot
                        // picker is dismissed before the upload prompt opens, so only one of them
                        // is on screen.
                        showUploadDialog(presenter.getLocalInfo(), archiveSlot == 0 ? itemBean0 : itemBean1);
                    }
                }
        );

        if (!getActivity().isFinishing()) {
            selectArchiveDialog.show();
        }
    }

    /**
     * Rebinds only the named slot: 0 or 1 refreshes that item view, and any other value rebinds
     * nothing. The manager button's visibility is recomputed, but its label is left as is.
     */
    @Override
    public void updateRemoteArchiveItem(int archiveSlot) {
        tvRemoteManager.setVisibility(presenter.hasAnyRemoteArchive() ? View.VISIBLE : View.GONE);
        if (archiveSlot == 0) {
            remoteArchiveItem0.initData(presenter.getRemoteInfo().get(0));
        }
        if (archiveSlot == 1) {
            remoteArchiveItem1.initData(presenter.getRemoteInfo().get(1));
        }
    }

    @Override
    public void updateManagerEnable(boolean enable) {
        // Only toggles whether the delete-mode button accepts clicks; its visibility and label are
        // left to checkShowRemoteManage.
        tvRemoteManager.setEnabled(enable);
    }

    /**
     * The manager button is shown only when the presenter reports at least one remote archive. Its
     * label follows isDeleteState: cancel while deleting, the delete label otherwise. This matches
     * the labels the button's own click handler sets.
     */
    private void checkShowRemoteManage() {
        if (presenter.hasAnyRemoteArchive()) {
            tvRemoteManager.setVisibility(View.VISIBLE);

            if (presenter.isDeleteState) {
                tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "gs_cancel"));
            } else {
                tvRemoteManager.setText(ResourceUtil.getStringId(getActivity(), "cs_archive_delete_archive"));
            }
        } else {
            tvRemoteManager.setVisibility(View.GONE);
        }
    }

}
