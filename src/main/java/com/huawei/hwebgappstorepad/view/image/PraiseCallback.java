package com.huawei.hwebgappstorepad.view.image;

/**
 * {@link JsonCallback} for the reply to a comment praise.
 */
public interface PraiseCallback extends JsonCallback {
}
