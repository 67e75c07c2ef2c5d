/*
 * Builds a transparent menu entry: a 26dp icon centred horizontally, with a single-line black
 * title placed below it. The constructor creates both children. The icon's fixed id lets the
 * title's BELOW rule refer to it. The public setters only pass color, text and image on to the two
 * children, and hideTitleTextView switches the view to an icon-only layout.
 */
package com.evrimex.base.view.floatview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrimex.base.util.ui.DensityUtil;

public final class MenuItemView extends RelativeLayout {
    /**
     * Only used as the anchor that the title's BELOW rule points at.
     */
    private static final int ICON_ID = 1193046;
    /**
     * Margin in dp put on all four sides of the icon once the title is hidden.
     */
    private static final float IMAGE_MARGIN = 5f;
    private ImageView iconImageView;
    private TextView titleTextView;

    public MenuItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0x00000000);
        initIconImageView(context);
        initTitleTextView(context);
    }

    private void initIconImageView(Context context) {
        iconImageView = new ImageView(context);
        iconImageView.setId(ICON_ID);
        iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 26f), DensityUtil.dp2px(context, 26f));
        iconParam.addRule(CENTER_HORIZONTAL, TRUE);
        iconParam.setMargins(0, 0, 0, 0);
        addView(iconImageView, iconParam);
    }

    private void initTitleTextView(Context context) {
        titleTextView = new TextView(context);
        titleTextView.setTextColor(Color.BLACK);
        // The 10dp size is turned into pixels and then into sp, because setTextSize(float) reads
        // its argument as sp.
        titleTextView.setTextSize(DensityUtil.px2sp(context, DensityUtil.dp2px(context, 10f)));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setSingleLine(true);
        titleTextView.setMaxLines(1);
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Relies on the icon already carrying ICON_ID, which the constructor ensures by building
        // the icon before the title.
        titleParam.addRule(BELOW, ICON_ID);
        titleParam.setMargins(0, 0, 0, 0);
        titleParam.addRule(CENTER_HORIZONTAL, TRUE);
        addView(titleTextView, titleParam);
    }

    public void setTextColor(int color) {
        if (titleTextView != null) {
            titleTextView.setTextColor(color);
        }
    }

    public void setText(String text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }

    public void setIconResource(int imageId) {
        if (iconImageView != null) {
            iconImageView.setImageResource(imageId);
        }
    }

    /**
     * The icon gets new params that fill the whole view less 5dp on each side. These replace the
     * 26dp size and its centring rule, so the icon stretches (FIT_XY) over the space the title
     * used.
     */
    public void hideTitleTextView() {
        if (titleTextView != null) {
            titleTextView.setVisibility(GONE);
        }
        if (iconImageView != null) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            layoutParams.setMargins(DensityUtil.dp2px(getContext(), IMAGE_MARGIN), DensityUtil.dp2px(getContext(), IMAGE_MARGIN),
                    DensityUtil.dp2px(getContext(), IMAGE_MARGIN), DensityUtil.dp2px(getContext(), IMAGE_MARGIN));
            iconImageView.setLayoutParams(layoutParams);
            iconImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }
}
