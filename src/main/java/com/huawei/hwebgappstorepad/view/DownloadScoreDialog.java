/*
 * Inflates a five-level star rating with OK and Cancel buttons into itself and keeps the chosen
 * score. Tapping level n makes stars 1 to n red, makes the rest gray and shows only level n's
 * label. The score starts at 3 and is read with getCurrentScore. Cancel calls onResume2 and OK
 * calls onPause2 on the DownloadControlListener if one is set, and neither button changes the
 * score.
 */
package com.huawei.hwebgappstorepad.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.model.download.DownloadControlListener;

public class DownloadScoreDialog extends LinearLayout implements View.OnClickListener {
    private Context context;
    private DownloadControlListener callback;

    public DownloadScoreDialog(Context context) {
        this(context, null);
    }

    public DownloadScoreDialog(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadScoreDialog(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        initData();
        // initViews must run first, because bindListeners attaches to the views it finds.
        bindListeners();
    }

    /**
     * Tap targets for the five levels, each mapped to its score in onClick.
     */
    private LinearLayout lv1Layout;
    private LinearLayout lv2Layout;
    private LinearLayout lv3Layout;
    private LinearLayout lv4Layout;
    private LinearLayout lv5Layout;

    /**
     * A star image and a label for each level. updateScore sets them together.
     */
    private ImageView lv1Icon;
    private TextView lv1Text;
    private ImageView lv2Icon;
    private TextView lv2Text;
    private ImageView lv3Icon;
    private TextView lv3Text;
    private ImageView lv4Icon;
    private TextView lv4Text;
    private ImageView lv5Icon;
    private TextView lv5Text;

    private Button okButton;
    private Button cancelButton;

    private View rootView;
    /**
     * This is only the stored value. The stars and labels show whatever the layout defines until
     * updateScore first runs.
     */
    private int score = 3; // Default 3 points

    private void initViews() {
        // Inflating with this view as root attaches the layout to it, so rootView is this view
        // itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.download_score_dialog, this);
        lv1Layout = (LinearLayout) rootView.findViewById(R.id.download_score_lv1_ll);
        lv2Layout = (LinearLayout) rootView.findViewById(R.id.download_score_lv2_ll);
        lv3Layout = (LinearLayout) rootView.findViewById(R.id.download_score_lv3_ll);
        lv4Layout = (LinearLayout) rootView.findViewById(R.id.download_score_lv4_ll);
        lv5Layout = (LinearLayout) rootView.findViewById(R.id.download_score_lv5_ll);

        lv1Icon = (ImageView) rootView.findViewById(R.id.download_score_lv1_iv);
        lv1Text = (TextView) rootView.findViewById(R.id.download_score_lv1_tv);
        lv2Icon = (ImageView) rootView.findViewById(R.id.download_score_lv2_iv);
        lv2Text = (TextView) rootView.findViewById(R.id.download_score_lv2_tv);
        lv3Icon = (ImageView) rootView.findViewById(R.id.download_score_lv3_iv);
        lv3Text = (TextView) rootView.findViewById(R.id.download_score_lv3_tv);
        lv4Icon = (ImageView) rootView.findViewById(R.id.download_score_lv4_iv);
        lv4Text = (TextView) rootView.findViewById(R.id.download_score_lv4_tv);
        lv5Icon = (ImageView) rootView.findViewById(R.id.download_score_lv5_iv);
        lv5Text = (TextView) rootView.findViewById(R.id.download_score_lv5_tv);

        cancelButton = (Button) rootView.findViewById(R.id.download_dialog_cancel);
        okButton = (Button) rootView.findViewById(R.id.download_dialog_ok);
    }

    /**
     * Get view instances
     */
    public View getView(){
        return rootView;
    }


    private void initData() {

    }

    private void bindListeners() {
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        lv1Layout.setOnClickListener(this);
        lv2Layout.setOnClickListener(this);
        lv3Layout.setOnClickListener(this);
        lv4Layout.setOnClickListener(this);
        lv5Layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // All seven views share this listener, and the id decides between setting a score and
        // calling back.
        switch (view.getId()){
            case R.id.download_score_lv1_ll:
                updateScore(1);
                break;
            case R.id.download_score_lv2_ll:
                updateScore(2);
                break;
            case R.id.download_score_lv3_ll:
                updateScore(3);
                break;
            case R.id.download_score_lv4_ll:
                updateScore(4);
                break;
            case R.id.download_score_lv5_ll:
                updateScore(5);
                break;
            case R.id.download_dialog_cancel:
                if (callback != null) {
                    // Without a callback, both buttons do nothing.
                    callback.onResume2();
                }
                break;
            case R.id.download_dialog_ok:
                if (callback != null) {
                    callback.onPause2();
                }
                break;
        }
    }

    /**
     * Update score
     * @param score selected score, 1 to 5
     */
    private void updateScore(int score) {
        this.score = score;
        // Only the chosen level's label is visible. INVISIBLE keeps the space of the hidden
        // labels, so the row does not shift.
        lv1Text.setVisibility(1 == score ? View.VISIBLE : View.INVISIBLE);
        lv2Text.setVisibility(2 == score ? View.VISIBLE : View.INVISIBLE);
        lv3Text.setVisibility(3 == score ? View.VISIBLE : View.INVISIBLE);
        lv4Text.setVisibility(4 == score ? View.VISIBLE : View.INVISIBLE);
        lv5Text.setVisibility(5 == score ? View.VISIBLE : View.INVISIBLE);

        // Stars fill cumulatively. Score 3 makes levels 1 to 3 red and levels 4 and 5 gray.
        lv1Icon.setImageResource(score >= 1 ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        lv2Icon.setImageResource(score >= 2 ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        lv3Icon.setImageResource(score >= 3 ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        lv4Icon.setImageResource(score >= 4 ? R.drawable.xing_red_big : R.drawable.xing_gray_big);
        lv5Icon.setImageResource(score >= 5 ? R.drawable.xing_red_big : R.drawable.xing_gray_big);

    }

    /**
     * Set data callback interface
     *
     * @param downloadControlListener callback
     */
    public void setIDownloadScorebtnCallback(
            DownloadControlListener downloadControlListener) {
        this.callback = downloadControlListener;
    }

    /**
     * Returns 3 until a level is tapped.
     */
    public int getCurrentScore() {
        return score;
    }
}
