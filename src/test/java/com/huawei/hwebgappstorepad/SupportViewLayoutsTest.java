/*
 * Inflates three layouts with an activity's inflater and checks that the named views are the
 * support-library RecyclerView and ViewPager classes, so those layouts resolve their view tags
 * against the support libraries.
 */
package com.huawei.hwebgappstorepad;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportViewLayoutsTest {

    @Test
    public void photoFrameAndScoreLayoutsInflateTheirSupportViews() {
        LayoutInflater inflater = LayoutInflater.from(Robolectric.buildActivity(Activity.class).setup().get());
        // instanceof is also false when findViewById returns null, so each assertion fails both
        // for a missing id and for a wrong view class.
        assertTrue(inflater.inflate(R.layout.popup_photo_frame, null)
                .findViewById(R.id.frame_content) instanceof RecyclerView);
        assertTrue(inflater.inflate(R.layout.my_score_fragment_rank, null)
                .findViewById(R.id.vp_rank_my_score_fragment_rank) instanceof ViewPager);
        assertTrue(inflater.inflate(R.layout.my_score_fragment_mall, null)
                .findViewById(R.id.vp_banner) instanceof ViewPager);
    }
}
