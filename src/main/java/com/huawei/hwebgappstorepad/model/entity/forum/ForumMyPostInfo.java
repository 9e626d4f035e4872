/*
 * Represents one row of the user's own forum-post list: topic ID and title, author, view and reply
 * counts, reply and update times, an attachment flag, and the post content. Counts and most times
 * are stored as Strings. createTime alone is a boxed Long. Most fields are write-only here;
 * readers exist only for the content, topic ID, title and createTime.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

/**
 * 我的社区帖子列表对象
 * 
 */
public class ForumMyPostInfo implements BaseDomain {

    private String topicID;

    private String topicTitle;

    private String authorId;

    private String authorName;

    /**
     * The view count is kept as text rather than as a number.
     */
    private String viewCount;// 浏览数

    private String lastUpdateName;

    /**
     * Because this is a boxed Long, it stays null until setCreateTime is called. Unboxing a null
     * value into a primitive long would throw a NullPointerException.
     */
    private Long createTime;

    private String replyTime; // 回复时间

    /**
     * This is kept separate from replyCount. It holds the latest reply count on posts the author
     * started or replied to.
     */
    private String myReplyCount; // 该作者PO或回复帖子的最新回复数

    private String replyCount; // 回复数

    private boolean isAttach;

    private String content; // 帖子内容

    private String lastUpdateTime;

    private String cTime;

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getContent() {
        return content;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }

    /**
     * The field isAttach is written through setAttach, following bean naming.
     */
    public void setAttach(boolean isAttach) {
        this.isAttach = isAttach;
    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    public void setMyReplyCount(String myReplyCount) {
        this.myReplyCount = myReplyCount;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * May return null. Callers must check before unboxing the value to a long.
     */
    public Long getCreateTime() {
        return createTime;
    }
}
