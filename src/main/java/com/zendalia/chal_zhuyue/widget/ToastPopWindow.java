/*
 * Shows a full-screen popup with a message and one confirm button. The constructor inflates the
 * layout and wires the button once. setTitle and setYesClickListener fill in the text and the
 * action later, and show displays the popup. The click handler reads the listener field only when
 * the button is tapped, so the listener can be set or replaced any time before the tap.
 */
package com.zendalia.chal_zhuyue.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

/**
 * Full-screen popup with a message and one button, which runs its listener and closes the popup.
 */
public class ToastPopWindow extends PopupWindow {
    private TextView mTitleTv, mYesTv;
    private OnYesClickListener mYesClickListener;

    public interface OnYesClickListener {
        void onYesClick();
    }

    public ToastPopWindow(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.zendalia_toast_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Taps outside the content do not dismiss the popup.
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mTitleTv = contentView.findViewById(R.id.title);
        mYesTv = contentView.findViewById(R.id.yes);
        mYesTv.setOnClickListener(v -> {
            if (mYesClickListener != null) {
                mYesClickListener.onYesClick();
            }
            // The popup is dismissed after the listener returns, and also when no listener has
            // been set.
            dismiss();
        });
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public void setYesClickListener(String text, OnYesClickListener listener) {
        mYesClickListener = listener;
        mYesTv.setText(text);
    }

    /**
     * Centred over the anchor's window; does nothing while the anchor is not attached.
     */
    public void show(View view) {
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
