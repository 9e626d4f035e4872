package com.huawei.hwebgappstorepad.control.core.detail;

/**
 * Told by DetailView when the state of its page changes.
 */
public interface DetailStateListener {
    /**
     * The comment input was closed and the normal bottom bar is shown again.
     */
    void onCommentInputClosed();
}
