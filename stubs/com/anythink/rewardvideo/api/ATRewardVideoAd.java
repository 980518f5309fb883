// Stand-in for the AnyThink ad SDK's ATRewardVideoAd (an ad service, no network here): a load makes an ad
// ready once ATSDK has an app id and the placement is set; showing it plays through. Events come on the
// main thread.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;

public class ATRewardVideoAd {
    private static final String TAG = "ATRewardVideoAd";
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final String mPlacementId;
    private ATRewardVideoListener mListener;
    private boolean mReady;

    public ATRewardVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public void setAdListener(ATRewardVideoListener listener) {
        mListener = listener;
    }

    public void load() {
        if (!ATSDK.isInited() || TextUtils.isEmpty(mPlacementId)) {
            final AdError error = new AdError("2002", !ATSDK.isInited() ? "ATSDK not initialised" : "placement id is empty");
            Log.e(TAG, "load failed: " + error.getFullErrorInfo());
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onRewardedVideoAdFailed(error);
                    }
                }
            });
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                if (mListener != null) {
                    mListener.onRewardedVideoAdLoaded();
                }
            }
        });
    }

    public boolean isAdReady() {
        return mReady;
    }

    /**
     * The activity is not used and no ad screen opens: all four play events, the reward included,
     * arrive in one main-thread task. The AnyThink SDK shows a full-screen ad in that activity and
     * reports the events as playback goes on.
     */
    public void show(Activity activity, String scenario) {
        final ATAdInfo info = new ATAdInfo(mPlacementId, scenario);
        final boolean ready = mReady;
        mReady = false;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener == null) {
                    return;
                }
                if (!ready) {
                    mListener.onRewardedVideoAdPlayFailed(new AdError("4001", "no ad ready to show"), info);
                    return;
                }
                mListener.onRewardedVideoAdPlayStart(info);
                mListener.onReward(info);
                mListener.onRewardedVideoAdPlayEnd(info);
                mListener.onRewardedVideoAdClosed(info);
            }
        });
    }
}
