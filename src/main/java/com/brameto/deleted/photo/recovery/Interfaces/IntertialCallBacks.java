package com.brameto.deleted.photo.recovery.Interfaces;

/**
 * Called once the interstitial step is over, so the screen behind it can open.
 */
public interface IntertialCallBacks {
    void callBackIntertialAd();
}
