/*
 * Holds the views of one document row in a RecyclerView: an icon, title, comment, praise and time
 * texts, the row layout and a left divider line. Each view is looked up once when the holder is
 * created, so binding code reuses them through the getters.
 */
package com.huawei.hwebgappstorepad.control.core.history.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;

public class DocListHolder extends RecyclerView.ViewHolder {
    private ImageView icon;
    private TextView title;
    private TextView comment;
    private TextView praise;
    private TextView time;
    private RelativeLayout layout;
    private View leftLine;

    /**
     * Each lookup gives null if the inflated layout lacks that id, and each cast needs the
     * layout's view type to match.
     */
    public DocListHolder(View itemView) {
        super(itemView);
        icon = (ImageView) itemView.findViewById(R.id.baseTypeDoc_list_icon_igv);
        title = (TextView) itemView.findViewById(R.id.baseTypeDoc_list_title_tv);
        comment = (TextView) itemView.findViewById(R.id.baseTypeDoc_list_comment_tv);
        praise = (TextView) itemView.findViewById(R.id.baseTypeDoc_list_praise_tv);
        time = (TextView) itemView.findViewById(R.id.baseTypeDoc_list_time_tv);
        layout = (RelativeLayout) itemView.findViewById(R.id.baseTypeDoc_list_layout);
        leftLine = itemView.findViewById(R.id.v_left_line);
    }

    public ImageView getIcon() {
        return icon;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getComment() {
        return comment;
    }

    public TextView getPraise() {
        return praise;
    }

    public TextView getTime() {
        return time;
    }

    public RelativeLayout getLayout() {
        return layout;
    }

    public View getLeftLine() {
        return leftLine;
    }
}
