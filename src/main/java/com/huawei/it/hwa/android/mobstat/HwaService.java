/*
 * Records analytics events by appending one JSON line per event to a file under the app's files
 * folder. init must run first: it stores the context that the app name and the log folder come
 * from, and events reported before it are dropped. startWithAppKey and setEnvironment fill static
 * state that later events carry or that chooses the file, while the user id goes to the shared
 * SessionInfo.
 */
package com.huawei.it.hwa.android.mobstat;

import android.content.Context;

import com.huawei.it.hwa.core.SessionInfo;
import com.huawei.it.hwa.data.SdkConfig;
import com.huawei.it.hwa.data.TimedEvent;
import com.huawei.it.hwa.util.LogUtils2;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Map;

/**
 * The analytics service. Events are recorded as JSON lines in the app's files folder:
 * hwa/events.log, or hwa/events_test.log outside production.
 */
public final class HwaService {

    private static final String DATA_TYPE_EVENT = "event";

    private static final String CATEGORY_DURATION = "duration";

    private static final SdkConfig sConfig = new SdkConfig();

    private static Context sContext;

    private static String sAppVersion;

    /**
     * True until setEnvironment gets false; chooses events.log over events_test.log.
     */
    private static boolean sProduct = true;

    private HwaService() {
    }

    public static synchronized void init(Context context) {
        // The application context is kept when there is one, so this static field doesn't hold on
        // to an activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sConfig.appName = sContext.getPackageName();
    }

    /**
     * The app key and client id the events are recorded for.
     */
    public static synchronized void startWithAppKey(String encryptedAppKey, String signature, String appVersion,
                                                    String clientId) {
        sConfig.appKey = encryptedAppKey;
        sConfig.sdkId = clientId;
        sAppVersion = appVersion;
        LogUtils2.log("start " + clientId + " " + appVersion);
    }

    public static synchronized void setEnvironment(Boolean isProduct) {
        // Null counts as production, so only an explicit false switches to the test log.
        sProduct = isProduct == null || isProduct;
    }

    public static void setDebugOn(boolean debug) {
        LogUtils2.setDebug(debug);
    }

    public static void updateUserID(String userId) {
        SessionInfo.getInstance().setUid(userId);
    }

    /**
     * Records a timed event: its id, how long it lasted in ms, and its parameters.
     */
    public static synchronized void onEventDuration(Context context, String eventId, long duration,
                                                    Map<String, String> param) {
        if (sContext == null) {
            LogUtils2.log("event " + eventId + " dropped: init wasn't called");
            return;
        }
        TimedEvent event = new TimedEvent();
        event.eventId = eventId;
        event.dataType = DATA_TYPE_EVENT;
        event.category = CATEGORY_DURATION;
        event.duration = duration;
        // The start is counted back from now: at 10,000 ms with a duration of 1,500 the event
        // started at 8,500.
        event.startTime = System.currentTimeMillis() - duration;
        event.les = Locale.getDefault().getLanguage();
        event.appName = sConfig.appName;
        // The package comes from the caller's context, while appName comes from the context given
        // to init.
        event.appPackageName = context.getPackageName();
        event.appVersion = sAppVersion;
        event.pfVersion = sConfig.sdkVersion;
        // The map becomes the text of one JSON object, such as {"page":"home"}; without parameters
        // the field stays null.
        event.eventObject = param == null ? null : new JSONObject(param).toString();
        // Being inside this synchronized method, each append finishes before the next event's
        // starts, so lines don't mix in the file.
        record(event.toJsonString());
    }

    private static void record(String line) {
        File folder = new File(sContext.getFilesDir(), "hwa");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, sProduct ? "events.log" : "events_test.log");
        Writer writer = null;
        try {
            // Append mode keeps earlier lines; if the folder couldn't be made, opening the stream
            // throws an IOException that is only logged below.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            writer.write(line);
            writer.write("\n");
        } catch (IOException e) {
            LogUtils2.log("record failed: " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    // Closing also flushes the writer's buffer, so the line reaches the file here;
                    // a failure is only logged.
                    writer.close();
                } catch (IOException e) {
                    LogUtils2.log("close failed: " + e.getMessage());
                }
            }
        }
    }
}
