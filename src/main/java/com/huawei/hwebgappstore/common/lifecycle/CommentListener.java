package com.huawei.hwebgappstore.common.lifecycle;

/**
 * 评论相关请求的结果回调，HttpsClient以它作为响应处理者
 */
public interface CommentListener extends JsonCallback {
}
