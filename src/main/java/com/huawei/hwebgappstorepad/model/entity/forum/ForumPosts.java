/*
 * Represents one forum topic in a list: numeric ID, title, author, view and reply counts as ints,
 * update and creation times as strings, flags for rating, attachments, hot and vote posts, a top
 * marker, a language code, an expanded flag and the content. Only topicId, topicTitle and content
 * have setters. toString prints every field except language.
 */
package com.huawei.hwebgappstorepad.model.entity.forum;

import com.huawei.hwebgappstore.model.DO.BaseDomain;

public class ForumPosts implements BaseDomain {

    private int topicId; // 帖子ID

    private String topicTitle; // 帖子标题

    private String authorId; // 作者ID

    private String authorName; // 作者名称

    private int viewCount; // 帖子被浏览的次数

    private int replyCount; // 帖子被回复的次数

    private String lastUpdateTime; // 帖子的最后更新时间

    private String createTime; // 帖子的创建时间

    private boolean isDist; // 是否有评分

    /**
     * Unlike the other flags, the top marker is an int, and it starts at 0.
     */
    private int isTop; // 该POST是否置顶

    private boolean isAttach; // 是否有附件

    private boolean isHot; // 是否是热帖

    private boolean isAsk; // 是否是投票情况

    private int language;

    /**
     * The expanded flag starts as true, while every other boolean here starts as false.
     */
    private boolean isExpend = true;

    private String content; // 帖子内容

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        // The language field is left out of this string.
        return "ForumPosts{" +
                "topicId=" + topicId +
                ", topicTitle='" + topicTitle + '\'' +
                ", authorId='" + authorId + '\'' +
                ", authorName='" + authorName + '\'' +
                ", viewCount=" + viewCount +
                ", replyCount=" + replyCount +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", isDist=" + isDist +
                ", isTop=" + isTop +
                ", isAttach=" + isAttach +
                ", isHot=" + isHot +
                ", isAsk=" + isAsk +
                ", isExpend=" + isExpend +
                ", content='" + content + '\'' +
                '}';
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }
}
