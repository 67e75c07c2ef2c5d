/*
 * Builds a non-cancelable dialog offering to play an ad for a reward, inflated from named
 * resources through ResIdHelper. A tap on the close icon dismisses it and calls the cancel
 * listener, while a tap anywhere else on the layout dismisses it and calls the play listener.
 */
package com.evrimex.base.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evrimex.base.interf.SingleClickListener;
import com.evrimex.base.util.common.StringUtil;
import com.evrimex.base.util.ui.ResIdHelper;

public final class ZyUnlockGameRewardDialog extends Dialog {

    public ZyUnlockGameRewardDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static final class Builder {

        private final Context context;
        private String text;
        private SingleClickListener playAdClickListener;
        private SingleClickListener cancelPlayListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setPlayAdClickListener(SingleClickListener playAdClickListener) {
            this.playAdClickListener = playAdClickListener;
            return this;
        }

        public Builder setCancelPlayListener(SingleClickListener cancelPlayListener) {
            this.cancelPlayListener = cancelPlayListener;
            return this;
        }

        public ZyUnlockGameRewardDialog create() {
            final ZyUnlockGameRewardDialog dialog = new ZyUnlockGameRewardDialog(context, ResIdHelper.get().getStyleId("dialog_zy_common_style"));
            View layout = LayoutInflater.from(context).inflate(ResIdHelper.get().getLayoutId("dialog_zy_unlock_game_reward"), null);
            TextView times = layout.findViewById(ResIdHelper.get().getId("tv_pr_per"));
            // An empty text leaves the layout's own text in place.
            if (StringUtil.notEmpty(text)) {
                times.setText(text);
            }
            // The close icon's own click listener takes its taps, so they never reach the root's
            // play handler.
            layout.findViewById(ResIdHelper.get().getId("iv_pr_close")).setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                    if (cancelPlayListener != null) {
                        cancelPlayListener.onSingleClick(v);
                    }
                }
            });
            // The root listener makes the whole dialog act as the play button, apart from the
            // close icon.
            layout.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dialog.dismiss();
                    if (playAdClickListener != null) {
                        playAdClickListener.onSingleClick(v);
                    }
                }
            });
            dialog.setContentView(layout);
            // Back presses and outside taps are ignored, so the dialog closes only through these
            // two click paths.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
    }
}
