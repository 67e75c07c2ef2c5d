/*
 * Builds a small confirmation dialog with an optional title, message text and one or two buttons,
 * inflated from named resources through ResIdHelper. Callers set fields on Builder, then call
 * create(), which inflates the layout, binds each view through handleUI and returns a dialog that
 * only its buttons can close.
 */
package com.evrimex.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.ui.DensityUtil;
import com.evrimex.base.util.ui.ResIdHelper;
import com.evrimex.base.util.ui.ZLinkTouchMovementMethod;

public final class ZyCommonDialog extends Dialog {

    public ZyCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static final class Builder {
        private final Context context;
        private String title;
        private CharSequence text;
        private int textGravity = Gravity.CENTER;
        private String okText;
        private String cancelText;
        /**
         * True from the constructor, so the OK button dismisses the dialog unless
         * setCloseDialog(false) is called.
         */
        private boolean closeDialog;
        private SingleClickListener okListener;
        private SingleClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
            closeDialog = true;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder setTextGravity(int gravity) {
            this.textGravity = gravity;
            return this;
        }

        public Builder setOkButton(String text, SingleClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        public Builder setCancelButton(String text, SingleClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setCloseDialog(boolean closeDialog) {
            this.closeDialog = closeDialog;
            return this;
        }

        public ZyCommonDialog create() {
            final ZyCommonDialog dialog = new ZyCommonDialog(context, ResIdHelper.get().getStyleId("dialog_zy_common_style"));
            View layout = LayoutInflater.from(context).inflate(ResIdHelper.get().getLayoutId("dialog_zy_common"), null);
            handleUI(layout, dialog);
            // A fixed 260dp width with content height; the window theme comes from the same style
            // name the policy dialog uses.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(DensityUtil.dp2px(context, 260.0F), ViewGroup.LayoutParams.WRAP_CONTENT));
            // Back presses and outside touches are ignored, so the dialog closes only through its
            // buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        private void handleUI(View layout, final ZyCommonDialog dialog) {
            TextView titleTV = layout.findViewById(ResIdHelper.get().getId("tv_zy_cd_title"));
            // The title view is hidden when the title is null or empty, so the layout collapses
            // without it.
            if (StringUtil.isEmpty(this.title)) {
                titleTV.setVisibility(View.GONE);
            } else {
                titleTV.setText(this.title);
            }

            TextView textTV = layout.findViewById(ResIdHelper.get().getId("tv_zy_cd_text"));
            // Null or empty text leaves the layout's default message text and gravity in place.
            if (this.text != null && StringUtil.notEmpty(this.text.toString())) {
                textTV.setMovementMethod(new ZLinkTouchMovementMethod());
                // A fully transparent highlight means tapping a link span shows no colored
                // background.
                textTV.setHighlightColor(Color.parseColor("#00000000"));
                textTV.setText(this.text);
                textTV.setGravity(this.textGravity);
            }

            TextView cancelTV = layout.findViewById(ResIdHelper.get().getId("tv_zy_cd_cancel"));
            View line = layout.findViewById(ResIdHelper.get().getId("v_zy_cd_btn_line"));
            // The cancel button and its divider are hidden or shown together, so the OK button
            // stands alone when no cancel text is set.
            if (StringUtil.isEmpty(cancelText)) {
                cancelTV.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            } else {
                cancelTV.setText(cancelText);
                // The cancel listener is attached directly and nothing dismisses the dialog here,
                // so it must dismiss the dialog itself, as the SSL prompt does.
                cancelTV.setOnClickListener(cancelListener);
                line.setVisibility(View.VISIBLE);
            }

            TextView okTV = layout.findViewById(ResIdHelper.get().getId("tv_zy_cd_ok"));
            if (StringUtil.isEmpty(okText)) {
                // With no OK text, the button shows a default label and only dismisses the dialog,
                // even if a listener was given.
                okTV.setText("确定");
                okTV.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (closeDialog)
                            dialog.dismiss();
                    }
                });
            } else {
                okTV.setText(okText);
                okTV.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The dialog is dismissed before the listener runs; with closeDialog false
                        // it stays open, for example so a retry can keep the prompt up.
                        if (closeDialog)
                            dialog.dismiss();
                        if (okListener != null) {
                            okListener.onSingleClick(v);
                        }
                    }
                });
            }
        }
    }
}
