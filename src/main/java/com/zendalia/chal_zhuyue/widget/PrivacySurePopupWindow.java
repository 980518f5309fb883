/*
 * Builds a full-screen popup with confirm and cancel buttons, a title and links to fixed
 * user-agreement and privacy pages. The constructor inflates the layout, configures the window,
 * finds the views and binds every click, so later setter calls change the visible texts
 * immediately. Confirm and cancel call their optional listener and then dismiss. The links open
 * ZYWebViewAct with the page address in the "webUrl" extra. show places the window at a centered
 * offset computed from the screen size.
 */
package com.zendalia.chal_zhuyue.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalia.chal_zhuyue.webview.ZYWebViewAct;

import zyzhuyue.gamesdk.R;

public class PrivacySurePopupWindow extends PopupWindow {
    private TextView yes, no, titleTv, tv_agreement, tv_privacy;
    private OnYesClickListener yesClickListener;
    private OnNoClickListener noClickListener;
    private String yesStr, noStr, titleStr;
    private Context mContext;

    public PrivacySurePopupWindow(Context context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.zendalia_privacy_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take input, including Back, while touches outside it are
        // ignored.
        setFocusable(true);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView(contentView);//初始化
        initEvent();//初始化事件

    }


    public interface OnYesClickListener {
        void onYesClick();
    }

    public interface OnNoClickListener {
        void onNoClick();
    }

    private void initView(View contentView) {
        yes = contentView.findViewById(R.id.yes);
        no = contentView.findViewById(R.id.no);
        // The title id comes from a different resource class than the other views. If this layout
        // lacks that view, titleTv is null and setTitle only stores the text.
        titleTv = contentView.findViewById(com.alipay.sdk.R.id.title);
        tv_agreement = contentView.findViewById(com.unity3d.player.R.id.tv_agreement);
        tv_privacy = contentView.findViewById(com.unity3d.player.R.id.tv_privacy);
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClickListener != null) {
                    yesClickListener.onYesClick();
                }
                // The listener runs before dismiss, while the popup is still on screen.
                dismiss();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noClickListener != null) {
                    noClickListener.onNoClick();
                }
                dismiss();
            }
        });
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZYWebViewAct.class);
                intent.putExtra("webUrl", "https://static.gamesite.example/docs/policy-user.html");
                mContext.startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ZYWebViewAct.class);
                intent.putExtra("webUrl", "https://static.gamesite.example/docs/privacy.html");
                mContext.startActivity(intent);
            }
        });
    }


    /**
     * 设置提示内容
     *
     * @param title The text
     */
    public void setTitle(String title) {
        this.titleStr = title;
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    /**
     * 设置否定按钮
     *
     * @param text     The text
     * @param listener The listener
     */
    public void setNoClickListener(String text, OnNoClickListener listener) {
        // The click handler reads this field on each click, so the listener can be replaced at any
        // time.
        this.noStr = text;
        this.noClickListener = listener;
        if (no != null) {
            no.setText(text);
        }
    }

    /**
     * 设置肯定按钮
     *
     * @param text     The text
     * @param listener The listener
     */
    public void setYesClickListener(String text, OnYesClickListener listener) {
        this.yesStr = text;
        this.yesClickListener = listener;
        if (yes != null) {
            yes.setText(text);
        }
    }

    public void show(View view) {
        // The screen size in pixels comes from the anchor view's resources and is compared with
        // the popup's size to center it.
        int width = view.getResources().getDisplayMetrics().widthPixels;
        int height = view.getResources().getDisplayMetrics().heightPixels;
        // getWidth and getHeight return the MATCH_PARENT value (-1) set in the constructor, which
        // stands for the whole screen.
        int w = getWidth() == ViewGroup.LayoutParams.MATCH_PARENT ? width : getWidth();
        int h = getHeight() == ViewGroup.LayoutParams.MATCH_PARENT ? height : getHeight();
        // Worked example: on a 1080 by 2340 screen with MATCH_PARENT, both offsets are (1080 -
        // 1080) / 2 = 0 and (2340 - 2340) / 2 = 0. With a width of 800, x would be (1080 - 800) /
        // 2 = 140. NO_GRAVITY measures the offsets from the top-left corner.
        showAtLocation(view, Gravity.NO_GRAVITY, (width - w) / 2, (height - h) / 2);
    }

}
