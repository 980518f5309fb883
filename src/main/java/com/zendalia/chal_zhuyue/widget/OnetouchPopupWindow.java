/*
 * Builds a full-screen popup with confirm and cancel buttons, a title, two fixed policy links and
 * an operator agreement link. The constructor inflates and sizes the window, finds the views and
 * binds every click, so the setters called later update the views directly. Confirm and cancel
 * call their optional listener and then dismiss. Each link opens ZYWebViewAct with its address in
 * the "webUrl" extra. show centers the popup over a view that is attached to a window.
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

public class OnetouchPopupWindow extends PopupWindow {
    private TextView yes, no, titleTv, tv_agreement, tv_privacy, tv_ontouch_y;
    private OnYesClickListener yesClickListener;
    private OnNoClickListener noClickListener;
    private String yesStr, noStr, titleStr;
    /**
     * Address opened by the operator label. It stays null until setOperatorType stores one, and
     * until then ZYWebViewAct receives a null webUrl extra.
     */
    private String mOperatorUrl;
    private Context mContext;

    public OnetouchPopupWindow(Context context) {
        super(context);
        mContext = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.zendalia_onetouch_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable lets the popup take input, including Back, and outside touches do not dismiss
        // it. The transparent drawable leaves the appearance to the layout.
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
        // has no view with that id, titleTv is null and setTitle only stores the text.
        titleTv = contentView.findViewById(com.alipay.sdk.R.id.title);
        tv_agreement = contentView.findViewById(com.unity3d.player.R.id.tv_agreement);
        tv_privacy = contentView.findViewById(com.unity3d.player.R.id.tv_privacy);
        tv_ontouch_y = contentView.findViewById(R.id.tv_ontouch_y);
    }

    private void initEvent() {
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesClickListener != null) {
                    yesClickListener.onYesClick();
                }
                // dismiss comes after the listener call, so the listener runs while the popup is
                // still showing.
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
        // The agreement and privacy links always open the same fixed pages, whatever operator is
        // set.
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

        tv_ontouch_y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转
                Intent intent = new Intent(mContext, ZYWebViewAct.class);
                intent.putExtra("webUrl", mOperatorUrl);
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
     * 设置运营商名称和协议地址
     *
     * @param name The operator name
     * @param url  The operator agreement url
     */
    public void setOperatorType(String name, String url) {
        // The name and the address are taken only when the operator view exists. Because initView
        // runs in the constructor, that depends only on the layout containing the view.
        if (tv_ontouch_y != null) {
            this.mOperatorUrl = url;
            tv_ontouch_y.setText(name);
        }
    }



    /**
     * 设置否定按钮
     *
     * @param text     The text
     * @param listener The listener
     */
    public void setNoClickListener(String text, OnNoClickListener listener) {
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
        // showAtLocation needs the anchor's window token, so a null view, or one not yet attached
        // to a window, makes this call do nothing.
        if (view == null || view.getWindowToken() == null)
            return;
        // 计算弹出窗口的布局大小
        getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // 居中显示弹出窗口
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

}
