/*
 * Puts an image button into the host's view. Its click target depends on the source page: from
 * RankTabPage it calls host.changeState(2000, 2003), and from ScoreMallFragment it calls
 * changeState(2000, 2001). A null or other source leaves the button without a click listener.
 */
package com.huawei.hwebgappstorepad.control.core.setting.scoremall;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.control.core.setting.MyScoreFragment;

public class ScoreEntryButton extends BasePage {
    private MyScoreFragment host;
    
    private ImageView button;

    public ScoreEntryButton(MyScoreFragment host) {
        this.host = host;
    }
    
    @Override
    public void attach(BasePage source) {
        super.attach(source);
        
        start();
    }

    @Override
    public void createView() {
        button = new ImageView(host.getActivity());
        
        button.setBackgroundDrawable(host.getResources2()
                .getDrawable(R.drawable.wl_ch_selector));
        
        host.setRankView(button);
    }

    @Override
    public void bind(BasePage source) {
        if (source != null && source instanceof RankTabPage) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.changeState(2000, 2003);
                }
            });
        } else if (source != null && source instanceof ScoreMallFragment) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    host.changeState(2000, 2001);
                }
            });
        }
    }
    
    @Override
    public void release() {
        Log.i("devlog", getClass().getName() + ":destroy");
    }
    
    @Override
    public void stop() {
        Log.i("devlog", getClass().getName() + ":stop");
    }

    @Override
    public void start() {
        Log.i("devlog", getClass().getName() + ":start");
    }
}
