/*
 * Holds the views of one comment row in a forum detail RecyclerView. The constructor looks up each
 * view once by id: avatar and its background, name, content, time, reply button, praise icon,
 * praise count, praise container and body layout. The getters hand those cached references to
 * whatever code binds the row.
 */
package com.huawei.hwebgappstorepad.control.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.RoundImageView;

/**
 * 论坛详情评论视图
 *
 */
public class CommentViewHolder  extends RecyclerView.ViewHolder {
    private RoundImageView userImage;

    private TextView usernameView;

    private TextView contentView;

    private TextView timeView;

    private ImageView userImageBg;

    private TextView replyButton;

    private TextView praiseCount;

    private ImageView praiseIcon;

    private LinearLayout praiseContainer;

    private LinearLayout bodyLayout;
    /**
     * Lookups happen once per holder, so binding never searches the view tree again; an id absent
     * from itemView's layout leaves its field null.
     */
    public  CommentViewHolder(View itemView) {
        super(itemView);
        // The cast requires the view at userimage_iv to be a RoundImageView.
        userImage = (RoundImageView) itemView.findViewById(R.id.userimage_iv);
        usernameView = (TextView) itemView.findViewById(R.id.username_tv);
        contentView = (TextView) itemView.findViewById(R.id.comment_content_tv);
        timeView = (TextView) itemView.findViewById(R.id.comment_time_tv);
        userImageBg = (ImageView) itemView.findViewById(R.id.userimage_bg_iv);
        replyButton = (TextView) itemView.findViewById(R.id.comment_reply_btn);
        praiseIcon = (ImageView) itemView.findViewById(R.id.comment_parise);
        praiseCount = (TextView) itemView.findViewById(R.id.parise_count);
        praiseContainer = (LinearLayout) itemView.findViewById(R.id.comment_praise_container);
        bodyLayout = (LinearLayout) itemView.findViewById(R.id.comment_body_linear);
    }
    public RoundImageView getUserImage(){
        return userImage;
    }
    public ImageView getUserImageBg() {
        return userImageBg;
    }

    public TextView getUsername(){
        return usernameView;
    }
    public TextView getContent(){
        return contentView;
    }
    public TextView getTime(){
        return timeView;
    }
    public TextView getReplyButton(){
        return replyButton;
    }
    public TextView getPraiseCount() {
        return praiseCount;
    }

    public ImageView getPraiseIcon() {
        return praiseIcon;
    }

    public LinearLayout getPraiseContainer() {
        return praiseContainer;
    }

    public LinearLayout getBodyLayout() {
        return bodyLayout;
    }
}
