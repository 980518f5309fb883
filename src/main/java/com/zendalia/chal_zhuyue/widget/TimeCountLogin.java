package com.zendalia.chal_zhuyue.widget;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown of the auto-login page: the label keeps its text followed by the seconds left, and
 * the listener hears the end unless the page is already closing.
 */
public class TimeCountLogin extends CountDownTimer {
    private final Activity mActivity;
    private final TextView mLabel;
    private final CharSequence mLabelText;
    private final FiniskListener mListener;

    public interface FiniskListener {
        void onTimeFinish();
    }

    public TimeCountLogin(Activity activity, TextView label, long millisInFuture, long countDownInterval, FiniskListener listener) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mLabel = label;
        mLabelText = label.getText();
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mLabel.setText(mLabelText + " (" + (millisUntilFinished + 999) / 1000 + ")");
    }

    @Override
    public void onFinish() {
        mLabel.setText(mLabelText);
        if (mListener != null && !mActivity.isFinishing()) {
            mListener.onTimeFinish();
        }
    }
}
