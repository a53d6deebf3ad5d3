// Plain stand-in for TradPlus ADX's InnerHtmlLoadListener (events of an ad web view): the real SDK is not served here.
package com.tp.adx.sdk.ui;

public interface InnerHtmlLoadListener {
    void onLoaded();

    void onJump(String url);

    void onVisibilityChanged(boolean viewable);

    void onClicked();
}
