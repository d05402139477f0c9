package com.brameto.deleted.photo.recovery.AdsManager;

import android.app.Activity;
import android.widget.FrameLayout;

import com.brameto.deleted.photo.recovery.Interfaces.IntertialCallBacks;

/**
 * Stand-in for the AdMob and Audience Network ad services, which are not rebuilt here. It loads
 * and shows no ad: banner and native containers stay empty, and each interstitial step hands
 * control back at once through its callback, so the screen behind it opens.
 */
public class AdsManager {
    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    public void initializationOfSdkForAdmobAD(Activity activity) {
    }

    public void loadAdmobInterstitial(Activity activity) {
    }

    public void loadFacebookInterstitial(Activity activity) {
    }

    public void showAdmobBanner(Activity activity, FrameLayout container) {
    }

    public void showFacebookSmartBanner(Activity activity, FrameLayout container) {
    }

    public void showAdmobNative(Activity activity, FrameLayout container, int layout) {
    }

    public void showFacebookNativeAd(Activity activity, FrameLayout container, int layout) {
    }

    public void showAdmobInterstitial(Activity activity, IntertialCallBacks callBacks) {
        callBacks.callBackIntertialAd();
    }

    public void showFacebookInterstitial(Activity activity, IntertialCallBacks callBacks) {
        callBacks.callBackIntertialAd();
    }
}
