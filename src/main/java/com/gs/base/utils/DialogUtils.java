/*
 * Builds the app's modal dialogs as ImmersiveDialog instances that share one common style: a
 * loading layout, a one-button notice, a two-button prompt and a two-slot archive picker. Each
 * factory inflates its layout through ResourceUtil name lookups and turns off closing by the back
 * key or by touching outside. It fills in the text, wires the buttons and returns the dialog
 * without showing it, so callers must call show() themselves. Where a listener is passed, the
 * caller also becomes responsible for dismissing the dialog.
 */
package com.gs.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gs.base.view.widget.ImmersiveDialog;
import com.obratix.android.uo.utils.ResourceUtil;

public class DialogUtils {

    /**
     * The loading dialog has no buttons and cannot be cancelled, so it stays up until the caller
     * calls dismiss() on it.
     */
    public static Dialog createLoadingDialog(Context context) {
        final Dialog dialog = new ImmersiveDialog(context, ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_loading_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * An empty or null title makes the title INVISIBLE, so it still takes space, while an empty
     * msg uses GONE and collapses. An empty btn falls back to the gs_confirm_2 resource. With a
     * listener, a tap only calls onConfirmClicked, so the listener must dismiss; with null, the
     * tap dismisses the dialog.
     */
    public static Dialog createNotifyDialog(Context context,
                                            String title, String msg, String btn,
                                            final NotifyDialogClickListener listener) {
        final Dialog dialog = new ImmersiveDialog(context, ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_notify_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // The views are looked up after setContentView, because before that the dialog has no
        // content to search.
        TextView tvTitle = dialog.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tvMsg = dialog.findViewById(ResourceUtil.getId(context, "tv_msg"));
        TextView tvBtn = dialog.findViewById(ResourceUtil.getId(context, "tv_btn"));

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(msg)) {
            tvMsg.setText(msg);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(btn)) {
            tvBtn.setText(btn);
        } else {
            // setText(int) treats the value as a string resource id, so the fallback label is
            // resolved from resources rather than shown as a number.
            tvBtn.setText(ResourceUtil.getStringId(context, "gs_confirm_2"));
        }

        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirmClicked(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    /**
     * The title and message rules match createNotifyDialog, and each message collapses
     * independently when empty. Empty button labels default to the gs_confirm and gs_cancel
     * resources.
     */
    public static Dialog createPromptDialog(Context context,
                                            String title, String msg1, String msg2,
                                            String positive, String negative,
                                            final PromptDialogClickListener listener) {
        final Dialog dialog = new ImmersiveDialog(context, ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_prompt_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = dialog.findViewById(ResourceUtil.getId(context, "tv_title"));
        TextView tvMsg1 = dialog.findViewById(ResourceUtil.getId(context, "tv_msg1"));
        TextView tvMsg2 = dialog.findViewById(ResourceUtil.getId(context, "tv_msg2"));
        TextView tvPositive = dialog.findViewById(ResourceUtil.getId(context, "tv_positive"));
        TextView tvNegative = dialog.findViewById(ResourceUtil.getId(context, "tv_negative"));

        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(msg1)) {
            tvMsg1.setText(msg1);
            tvMsg1.setVisibility(View.VISIBLE);
        } else {
            tvMsg1.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg2)) {
            tvMsg2.setText(msg2);
            tvMsg2.setVisibility(View.VISIBLE);
        } else {
            tvMsg2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(positive)) {
            tvPositive.setText(positive);
        } else {
            tvPositive.setText(ResourceUtil.getStringId(context, "gs_confirm"));
        }
        if (!TextUtils.isEmpty(negative)) {
            tvNegative.setText(negative);
        } else {
            tvNegative.setText(ResourceUtil.getStringId(context, "gs_cancel"));
        }


        // With no listener, the positive button does nothing at all, so a prompt without a
        // listener can only be closed through the negative button.
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPositiveClicked(dialog);
                }
            }
        });

        // A listener takes over the negative tap entirely, including dismissing the dialog;
        // without one, the tap just dismisses.
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNegativeClicked(dialog);
                } else {
                    dialog.dismiss();
                }
            }
        });

        return dialog;
    }

    /**
     * Every name, size and time string is set as given, with no empty check. The close icon
     * dismisses the dialog whether or not a listener was passed.
     */
    public static Dialog createSelectArchiveDialog(Context context,
                                                   String name0, String size0, String time0,
                                                   String name1, String size1, String time1,
                                                   final SelectArchiveDialogClickListener listener) {
        final Dialog dialog = new ImmersiveDialog(context, ResourceUtil.getStyleId(context, "gs_dialog_common"));
        dialog.setContentView(ResourceUtil.getLayoutId(context, "cs_layout_select_archive_dialog"));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = dialog.findViewById(ResourceUtil.getId(context, "iv_close"));
        View layoutArchive0 = dialog.findViewById(ResourceUtil.getId(context, "layout_archive0"));
        View layoutArchive1 = dialog.findViewById(ResourceUtil.getId(context, "layout_archive1"));

        // Background tint lists exist only from API 21, so on older devices the slots keep the
        // layout's own background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layoutArchive0.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(
                    ResourceUtil.getColorId(context, "cs_color_theme"))));
            layoutArchive1.setBackgroundTintList(ColorStateList.valueOf(context.getResources().getColor(
                    ResourceUtil.getColorId(context, "cs_color_theme"))));
        }

        // Both slots use the same child ids, so each lookup is scoped to its own slot layout; a
        // dialog-wide lookup could not tell the two apart.
        TextView tvName0 = layoutArchive0.findViewById(ResourceUtil.getId(context, "tv_name"));
        TextView tvSize0 = layoutArchive0.findViewById(ResourceUtil.getId(context, "tv_size"));
        TextView tvTime0 = layoutArchive0.findViewById(ResourceUtil.getId(context, "tv_time_content"));

        TextView tvName1 = layoutArchive1.findViewById(ResourceUtil.getId(context, "tv_name"));
        TextView tvSize1 = layoutArchive1.findViewById(ResourceUtil.getId(context, "tv_size"));
        TextView tvTime1 = layoutArchive1.findViewById(ResourceUtil.getId(context, "tv_time_content"));

        tvName0.setText(name0);
        tvSize0.setText(size0);
        tvTime0.setText(time0);
        tvName1.setText(name1);
        tvSize1.setText(size1);
        tvTime1.setText(time1);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The index passed to onArchiveClicked is 0 for the first slot and 1 for the second. The
        // dialog stays open unless the listener dismisses it.
        layoutArchive0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArchiveClicked(dialog, 0);
                }
            }
        });
        layoutArchive1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArchiveClicked(dialog, 1);
                }
            }
        });

        return dialog;
    }

    /**
     * The dialog is handed to the callback so it can dismiss it, because createNotifyDialog no
     * longer dismisses once a listener is given.
     */
    public interface NotifyDialogClickListener {
        void onConfirmClicked(Dialog dialog);
    }

    /**
     * Both callbacks get the dialog; the positive path never dismisses on its own, so
     * onPositiveClicked must close it when needed.
     */
    public interface PromptDialogClickListener {
        void onPositiveClicked(Dialog dialog);

        void onNegativeClicked(Dialog dialog);
    }

    /**
     * archive is the slot index, 0 or 1, matching the order of the name/size/time arguments.
     */
    public interface SelectArchiveDialogClickListener {
        void onArchiveClicked(Dialog dialog, int archive);
    }
}
