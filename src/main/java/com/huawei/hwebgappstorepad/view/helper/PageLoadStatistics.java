package com.huawei.hwebgappstorepad.view.helper;

import android.content.Context;

import com.huawei.hwebgappstorepad.view.image.StatService;

import java.util.Map;

/**
 * Reports how long a page was shown, as a duration event of {@link StatService}.
 */
public class PageLoadStatistics extends StatService {

    public static void onPageLoaded(Context context, String pageId, long duration, Map<String, String> params) {
        onEventDuration(context, pageId, duration, params);
    }
}
