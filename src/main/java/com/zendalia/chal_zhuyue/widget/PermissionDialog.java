/*
 * Shows a full-screen, transparent-backed dialog with a message and confirm and cancel buttons.
 * The message comes from the constructor and is applied in onCreate, which runs on the first show
 * and also finds the views and binds both buttons. Each button calls its listener only if one is
 * set. Neither button dismisses the dialog and outside touches do not close it, so the listeners
 * decide when it goes away.
 */
package com.zendalia.chal_zhuyue.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.unity3d.player.R;

public class PermissionDialog extends Dialog {
    private TextView tv_sure, tv_cancle, tv_content;
    private onYesOnclickListener yesOnclickListener;
    private onNoOnclickListener noOnclickListener;
    private String contentText;

    /**
     * Both listeners are read on each click, so they may be set before or after the dialog is
     * shown.
     */
    public void setYesOnclickListener(onYesOnclickListener yesOnclickListener) {
        this.yesOnclickListener = yesOnclickListener;
    }

    public void setNoOnclickListener(onNoOnclickListener noOnclickListener) {
        this.noOnclickListener = noOnclickListener;
    }

    public PermissionDialog(Context context, String str) {
        super(context, R.style.premission_dialog_style);
        this.contentText = str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(zyzhuyue.gamesdk.R.layout.zendalia_permission_dialog);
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
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noOnclickListener != null) {
                    noOnclickListener.onNoClick();
                }
            }
        });
    }

    private void initData() {
        // A null message leaves whatever text the layout defines.
        if (contentText != null) {
            tv_content.setText(contentText);
        }
    }

    private void initView() {
        tv_sure = findViewById(R.id.tv_sure);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_content = findViewById(R.id.tv_content);

    }


    @Override
    public void show() {
        // Attributes are changed after super.show(), by which time onCreate has set the content.
        // Matching the parent both ways, with no decor padding, makes the dialog fill the screen.
        super.show();
        WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
    }



    public interface onYesOnclickListener {
        public void onYesClick();
    }

    public interface onNoOnclickListener {
        public void onNoClick();
    }
}
