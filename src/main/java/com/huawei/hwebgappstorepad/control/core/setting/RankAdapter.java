/*
 * ListView adapter that turns a list of RankItemData into score-ranking rows. getView inflates one
 * layout per new row and caches its views in a RankViewHolder on the view's tag. Display type 1
 * shows a rank column, with a medal image for ranks 1 to 3 and the number otherwise, while type 0
 * hides that column. Both types fill the name, level, score, avatar and frame. Tapping a row's
 * avatar opens a dialog with an enlarged avatar and frame.
 */
package com.huawei.hwebgappstorepad.control.core.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hwebgappstore.util.DensityUtil2;
import com.huawei.hwebgappstore.util.StringUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.view.RoundImageView;
import com.huawei.hwebgappstorepad.view.image2.ImageLoaderFactory;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter {

    /**
     * Holds a row's child views on the convertView tag, so recycled rows skip findViewById.
     */
    private static final class RankViewHolder {

        private RelativeLayout rankLayout;

        private ImageView rankImage;

        private TextView rankText;

        private RoundImageView photo;

        private ImageView photoFrame;

        private TextView nickname;

        private TextView levelText;

        private TextView scoreText;

        /**
         * The argument order puts photoFrame last, after scoreText, unlike the field order.
         */
        private RankViewHolder(RelativeLayout rankLayout, ImageView rankImage, TextView rankText,
                RoundImageView photo, TextView nickname, TextView levelText, TextView scoreText, ImageView photoFrame) {
            this.rankLayout = rankLayout;
            this.rankImage = rankImage;
            this.rankText = rankText;
            this.photo = photo;
            this.photoFrame = photoFrame;
            this.nickname = nickname;
            this.levelText = levelText;
            this.scoreText = scoreText;
        }

    }

    /**
     * The constructor replaces this with the caller's own list, and getCount and getView read it
     * directly, so changes to that list appear at the next notifyDataSetChanged.
     */
    private ArrayList<RankItemData> items = new ArrayList<RankItemData>(15);

    private Context context;

    public RankAdapter(ArrayList<RankItemData> items, Context context) {
        super();
        this.items = items;
        this.context = context;
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Row ids are positions, so a row's id changes when the list order changes.
        return position;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RankViewHolder viewHolder;
        // displayType picks the row style. Only 0 and 1 fill the rank, name, level and score
        // views; any other value leaves what a recycled row last showed.
        int type = items.get(position).getDisplayType();

        // New rows inflate the layout once and store a holder on the tag, and recycled rows read
        // that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.my_score_fragment_rank_view_item, parent, false);
            RelativeLayout rankLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_left_my_score_fragment_rank_view_item);
            ImageView rankImage = (ImageView) convertView.findViewById(R.id.iv_rank_left_my_score_fragment_rank_view_item);
            TextView rankText = (TextView) convertView.findViewById(R.id.tv_rank_left_my_score_fragment_rank_view_item);
            RoundImageView photo = (RoundImageView) convertView.findViewById(R.id.riv_photo_my_score_fragment_rank_view_item);
            ImageView photo_Frame = (ImageView) convertView.findViewById(R.id.riv_photo_frame_my_score_fragment_rank_view_item);
            TextView nickname = (TextView) convertView.findViewById(R.id.tv_user_mid_my_score_fragment_rank_view_item);
            TextView levelText = (TextView) convertView.findViewById(R.id.tv_rank_my_score);
            TextView scoreText = (TextView) convertView.findViewById(R.id.tv_score_my_score_fragment_rank_view_item);
            viewHolder = new RankViewHolder(rankLayout, rankImage, rankText, photo,
                    nickname, levelText, scoreText, photo_Frame);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (RankViewHolder) convertView.getTag();
        }

        // INVISIBLE rather than GONE keeps the rank column's space, so names line up with ranked
        // rows.
        if (type == 0) {
            viewHolder.rankLayout.setVisibility(View.INVISIBLE);
            String nick = items.get(position).getNickName();
            // Falls back to getUsername when StringUtils2.isEmptyOrNullLiteral accepts the
            // nickname.
            viewHolder.nickname.setText(StringUtils2.isEmptyOrNullLiteral(nick) ? items.get(position).getUsername() : nick);
            viewHolder.levelText.setText(String.format(context.getString(R.string.score_mall_lv), items.get(position).getGrade()));
            viewHolder.scoreText.setText(items.get(position).getScore() + "");
        } else if (type == 1) {
            viewHolder.rankLayout.setVisibility(View.VISIBLE);
            // A non-numeric rank id makes parseInt throw NumberFormatException out of getView.
            int rankId = Integer.parseInt(items.get(position).getRankId());
            // Ranks 1 to 3 get a medal image instead of the number. Values below 1 also enter here
            // but match none of the three images, so the view keeps its previous image.
            if (rankId <= 3) {
                viewHolder.rankImage.setVisibility(View.VISIBLE);
                if (rankId == 1) {
                    viewHolder.rankImage.setImageResource(R.drawable.jf_jp_pic);
                } else if (rankId == 2) {
                    viewHolder.rankImage.setImageResource(R.drawable.jf_yp_pic);
                } else if (rankId == 3) {
                    viewHolder.rankImage.setImageResource(R.drawable.jf_tp_pic);
                }
                viewHolder.rankText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.rankImage.setVisibility(View.INVISIBLE);
                viewHolder.rankText.setVisibility(View.VISIBLE);
                viewHolder.rankText.setText(items.get(position).getRankId() + "");
            }
            String nick = items.get(position).getNickName();
            viewHolder.nickname.setText(StringUtils2.isEmptyOrNullLiteral(nick) ? items.get(position).getUsername() : nick);
            viewHolder.levelText.setText(String.format(context.getString(R.string.score_mall_lv), items.get(position).getGrade()));
            viewHolder.scoreText.setText(items.get(position).getScore() + "");
        }
        final String userImageUrl = items.get(position).getUserImageUrl();
        final String imageUrl = items.get(position).getImageUrl();
        // Avatar and frame load for every row type, and the frame goes through Glide at up to
        // 300x300 px with all disk caching.
        viewHolder.photoFrame.setVisibility(View.VISIBLE);
        ImageLoaderFactory.getDefault().loadImage(context, viewHolder.photo, userImageUrl, 9,
                null, true);
        Glide.with(context)
                .load(imageUrl)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                .into(viewHolder.photoFrame);
        // A new listener on each bind captures this row's two URLs, so a recycled view opens the
        // dialog for the user it now shows.
        viewHolder.photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taking outMetrics[0] as the width w, the dialog is a w/2 square with a centred
                // w*3/8 avatar; for example, w = 1600 gives an 800 px dialog and a 600 px avatar.
                int[] outMetrics = DensityUtil2.getScreenSize((Activity) context);

                int width = outMetrics[0];
                final Dialog dialog = new Dialog(context, R.style.ScoreDialog);
                ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(width / 2, width / 2);
                View contentView = View.inflate(context, R.layout.big_icon_layout, null);
                RoundImageView imgView = (RoundImageView) contentView.findViewById(R.id.big_icon_ig);
                ImageView photoFrame = (ImageView) contentView.findViewById(R.id.big_icon_bg);
                outMetrics = DensityUtil2.getScreenSize((Activity) context);
                RelativeLayout.LayoutParams layoutPara = new RelativeLayout.LayoutParams(width * 3 / 8, width * 3 / 8);
                layoutPara.addRule(RelativeLayout.CENTER_IN_PARENT);
                imgView.setLayoutParams(layoutPara);
                // When isEmptyOrNullLiteral accepts the URL, the me_pretermit drawable is shown
                // instead.
                if (!StringUtils2.isEmptyOrNullLiteral(userImageUrl)) {
                    ImageLoaderFactory.getDefault().loadImage(context, imgView, userImageUrl, 9,
                            null, true);
                } else {
                    imgView.setImageResource(R.drawable.me_pretermit);
                }
                Glide.with(context)
                        .load(imageUrl)
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(300, 300))
                        .into(photoFrame);
                // Android requires requestWindowFeature before setContentView, so this order has
                // to stay.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(contentView, param);
                dialog.setCanceledOnTouchOutside(true);
                // Tapping the avatar, the frame or the area outside closes the dialog.
                imgView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                photoFrame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Must return 0 or 1 to stay below getViewTypeCount, as ListView requires; both types
        // share the same layout.
        return items.get(position).getDisplayType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
