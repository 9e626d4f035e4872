package com.huawei.hwebgappstorepad.view.image;

import com.huawei.hwebgappstorepad.R;

/**
 * Icons of the social media entries, in the order of the society_media_items array: Facebook,
 * Twitter, LinkedIn, YouTube. ICONS_DRAEWABLE is the set for the China site, ICONS_DRAEWABLE2 for
 * the others.
 */
public final class SocietyIcons {

    public static final int[] ICONS_DRAEWABLE = {
            R.drawable.society_facebook, R.drawable.society_twitter,
            R.drawable.society_linkedin, R.drawable.society_youtube};

    public static final int[] ICONS_DRAEWABLE2 = {
            R.drawable.society_facebook_en, R.drawable.society_twitter_en,
            R.drawable.society_linkedin_en, R.drawable.society_youtube_en};

    private SocietyIcons() {
    }
}
