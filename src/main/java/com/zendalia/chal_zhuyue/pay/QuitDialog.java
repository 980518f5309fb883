/*
 * Shows a full-screen, transparent-backed confirmation dialog with a message and a single confirm
 * button. The caller passes the message to the constructor and sets the button text and the click
 * callback through setYesOnclickListener. onCreate runs on the first show: it finds the views,
 * applies the stored texts and binds the button. Outside touches do not close the dialog, and the
 * button only calls the callback, so closing it is left to the callback.
 */
package com.zendalia.chal_zhuyue.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.unity3d.player.R;

public class QuitDialog extends Dialog {
    private String yesStr;
    private String titleStr;
    private TextView tv_content;
    private TextView tv_sure;
    private onYesOnclickListener yesOnclickListener;

    public interface onYesOnclickListener {
        public void onYesClick();
    }


    /**
     * A null text keeps any earlier button text. The text reaches the view only in onCreate, so it
     * must be set before the first show. The listener is read on each click, so it can be replaced
     * at any time.
     */
    public void setYesOnclickListener(String str, onYesOnclickListener yesOnclickListener) {
        if (str != null) {
            this.yesStr = str;
        }
        this.yesOnclickListener = yesOnclickListener;
    }

    public QuitDialog(Context context, String str) {
        super(context, R.style.usercenter_dialog_style);
        this.titleStr = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zyzhuyue.gamesdk.R.layout.zendalia_quit_dialog);
        setCanceledOnTouchOutside(false);
        initView();
        initData();
        initEvent();
    }

    private void initEvent() {
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yesOnclickListener != null) {
                    yesOnclickListener.onYesClick();
                }
            }
        });
    }

    private void initData() {
        if (titleStr != null) {
            tv_content.setText(titleStr);
        }
        if (yesStr != null) {
            tv_sure.setText(yesStr);
        }
    }

    private void initView() {
        tv_sure = findViewById(R.id.tv_sure);
        tv_content = findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(titleStr)) {
            tv_content.setText(titleStr);
        }

    }
    @Override
    public void show() {
        super.show();
        // This runs after super.show(), by which point onCreate has set the content. Matching the
        // parent in both directions, with a transparent background and zero decor padding, lets
        // the layout cover the whole screen.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }

}
