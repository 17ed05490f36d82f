/*
 * Shows a modal confirm-only dialog whose layout, ids and style are looked up by name through
 * ResourceUtil. Callers set content and button text with the chained setters before the dialog is
 * first shown, because onCreate reads those fields once through init. Content passes through
 * StringUtils.str2Html and then Html.fromHtml, and pressing the button dismisses the dialog before
 * calling the optional listener.
 */
package com.obratix.android.uo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.uo.utils.ResourceUtil;
import com.obratix.android.uo.utils.StringUtils;

public class CustomDialog extends Dialog {

    private Context context;
    private String dialogContent = null;
    private String dialogConform = null;
    private OnConfirmClickListener onConfirmClickListener;

    public CustomDialog(Context context) {
        super(context, ResourceUtil.getStyleId(context, "obratix_uo_tips_Dialog"));
        this.context = context;
    }

    public CustomDialog setContent(String content) {
        this.dialogContent = StringUtils.str2Html(content);
        return this;
    }

    public CustomDialog setConfirmButton(String conform, OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
        // A null or empty label leaves dialogConform null, so the button keeps whatever text the
        // layout gives it.
        if (!TextUtils.isEmpty(conform)) {
            dialogConform = conform;
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both calls make the dialog impossible to dismiss by Back or by touching outside, so the
        // confirm button is the only way to close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        init();
    }

    protected void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(ResourceUtil.getLayoutId(context, "bsgame_uo_anti_layout"), null);
        setContentView(view);

        TextView tvContent = view.findViewById(ResourceUtil.getId(context, "bsgame_tv_dialog_content"));
        // With no content set, the TextView keeps the layout's own text.
        if (!TextUtils.isEmpty(dialogContent)) {
            tvContent.setText(Html.fromHtml(dialogContent));
        }

        Button btnConfirm = view.findViewById(ResourceUtil.getId(context, "bsgame_btn_dialog_conform"));
        if (!TextUtils.isEmpty(dialogConform)) {
            btnConfirm.setText(dialogConform);
        }
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means the listener runs with the dialog already closing, so it
                // can show another dialog.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.doConfirm();
                }
            }
        });
    }

    public interface OnConfirmClickListener {
        void doConfirm();
    }
}
