package org.cocos2dx.base;

/**
 * Told when a GameWebView closes.
 */
public interface ICloseWebViewCallback {
    void onClose();
}
