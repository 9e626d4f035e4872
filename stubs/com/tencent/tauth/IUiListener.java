// Stand-in for the QQ SDK's result listener (not served by any registry).
package com.tencent.tauth;

/**
 * Receives the result of a QQ sign-in or API call.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
