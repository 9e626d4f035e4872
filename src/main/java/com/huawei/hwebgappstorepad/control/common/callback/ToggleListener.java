/*
 * Four detail-page events: a state toggle, a collect change, a submitted comment and playback
 * start.
 */
package com.huawei.hwebgappstorepad.control.common.callback;

/**
 * 详情页状态变化回调
 */
public interface ToggleListener {
    void onToggled(boolean state);

    void onCollectChanged(boolean collected);

    void onCommentSubmitted();

    void onStartPlayback();
}
