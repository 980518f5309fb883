package com.zendalia.chal_zhuyue.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

import zyzhuyue.gamesdk.R;

/**
 * Countdown on an SMS "get code" label: the label shows the seconds left and takes no taps until
 * the time is up, then offers the code again.
 */
public class TimeCount extends CountDownTimer {
    private final TextView mLabel;

    public TimeCount(TextView label, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mLabel = label;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mLabel.setClickable(false);
        mLabel.setText(mLabel.getResources().getString(R.string.zy_sms_count_down, (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        mLabel.setText(mLabel.getResources().getString(R.string.zy_sms_get_again));
        mLabel.setClickable(true);
    }
}
