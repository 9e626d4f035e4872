/*
 * Receives Baidu push callbacks and stores pushed messages in the local database. onMessage and
 * onNotificationArrived queue messageDao's parseMessage on daoExecuter with code 1.
 * onExecuterCallBack handles the code-1 result by queuing insertMessage with code 2 and sending a
 * local broadcast, and handles code 2 by notifying the listener held by
 * SCTApplication.listenerHub. A notification click cancels the recorded notifications and opens
 * either the privacy page or the main screen. The callbacks share static flags on SCTApplication
 * and the context field, which each context-receiving callback overwrites before the asynchronous
 * result needs it.
 */
package com.huawei.hwebgappstorepad.control.reciver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.huawei.hwebgappstore.model.DAO.DaoExecuter;
import com.huawei.hwebgappstore.model.database.DatabaseManager;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.control.core.main.PrivacyActivity;
import com.huawei.hwebgappstorepad.model.core.message.MessageDao;

import java.util.List;

public class SCTBDPushReciver extends PushMessageReceiver implements DaoExecuter.DaoExecuterCallBack {
    /**
     * Holds the last context given to onBind, onMessage, onNotificationArrived or
     * onNotificationClicked. onExecuterCallBack reads it for the local broadcast and skips that
     * broadcast while it is still null.
     */
    private Context context;

    private MessageDao messageDao;

    private DatabaseManager databaseManager;

    private DaoExecuter daoExecuter;

    private NotificationManager notificationManager;

    private FragmentManager fragmentManager;

    private FragmentActivity fragmentActivity;

    /**
     * Creates the helpers lazily and builds each only once, except databaseManager, which is
     * fetched again on every call. onBind, onMessage and onNotificationArrived call this before
     * they use daoExecuter and messageDao.
     */
    private void initComponents(Context context) {
        if (fragmentManager == null) {
            fragmentActivity=new FragmentActivity();
            fragmentManager = fragmentActivity.getSupportFragmentManager();
        }

        if (notificationManager == null) {
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if (daoExecuter == null) {
            daoExecuter = DaoExecuter.getNewInstance();
        }
        databaseManager = DatabaseManager.getInstance(context);
        if (messageDao == null) {
            messageDao = new MessageDao(databaseManager);
        }
    }


    /**
     * Keeps the context and builds the helpers, then logs the bind result fields as one line.
     * Nothing else is done with appId, userId or channelId here.
     */
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        this.context = context;
        initComponents(context);
        String responseString = "onBind errorCode=" + errorCode + " appid="
                + appId + " userId=" + userId + " channelId="
                + channelId + " requestId=" + requestId;
        LogUtils2.logError("SCTBDPushReciver onBind-->responseString: " + responseString);
    }

    @Override
    public void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        LogUtils2.logError("SCTBDPushReciver onDelTags-->called");

    }

    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {

        LogUtils2.logError("SCTBDPushReciver onListTags-->called");

    }

    @Override
    public void onMessage(Context context, String message, String customContentString) {

        LogUtils2.logError("SCTBDPushReciver onMessage-->called message: "
                + message + " customContentString: " + customContentString);
        SCTApplication.isSystemMsg = true;
        this.context = context;
        initComponents(context);
        try {
            // The custom content string goes first and the message body second. Code 1 routes the
            // parsed result to the first case of onExecuterCallBack. An exception from add is only
            // logged, so nothing is stored for that message.
            daoExecuter.add(messageDao, "parseMessage", this, 1,
                    customContentString, message);
        } catch (Exception e) {
            LogUtils2.logError("SCTBDPushReciver" +e.getMessage());
        }
    }

    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        LogUtils2.logError("SCTBDPushReciver onNotificationArrived-->called title: "
                + title + " description: " + description
                + " customContentString: " + customContentString);
        LogUtils2.logError("SCTBDPushReciver onNotificationArrived----------------------->1"+" hasNewChatMessage: "+SCTApplication.hasNewChatMessage+" isSystemMsg: "+SCTApplication.isSystemMsg);

        this.context = context;
        initComponents(context);
        SCTApplication.isSystemMsg = true;
        if (SCTApplication.hasNewChatMessage && !SCTApplication.isSystemMsg) {
            return;
        }
        try {
            // Works like onMessage but passes the notification title where onMessage passes the
            // message body. The description is only logged.
            daoExecuter.add(messageDao, "parseMessage", this, 1,
                    customContentString, title);
        } catch (Exception e) {
            LogUtils2.logError("SCTBDPushReciver" +e.getMessage());
        }
    }

    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
      LogUtils2.logError("SCTBDPushReciver onNotificationClicked-->called title: "
        + title + " description: " + description
        + " customContentString: " + customContentString);
      this.context = context;
      // This static flag on MainActivity is set before the activity is started below.
      MainActivity.openedFromNotification = true;
      handleNotificationClick(context);
    }
    /**
     * Clears hasNewChatMessage and raises isSystemMsg and notificationClicked. It then picks
     * PrivacyActivity when SCTApplication.showPrivacyPage is set, otherwise MainActivity with the
     * boolean extra messageTag. FLAG_ACTIVITY_NEW_TASK is required because the activity is started
     * from a receiver context rather than an Activity.
     */
    private void handleNotificationClick(Context context) {

        SCTApplication.isSystemMsg = true;
        SCTApplication.hasNewChatMessage = false;
        SCTApplication.notificationClicked = true;
        Intent intent;
        if (SCTApplication.showPrivacyPage) {
            intent = new Intent(context, PrivacyActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("messageTag", true);
        }

        if (SCTApplication.isSystemMsg) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if ((SCTApplication.getInstance().getNotificationIds() != null) && (SCTApplication.getInstance().getNotificationIds().size() > 0)) {
                // Cancels each notification id the application recorded, then empties that list so
                // later clicks do not see the same ids again.
                for(Integer notifyId : SCTApplication.getInstance().getNotificationIds())
                    notificationManager.cancel(notifyId);
            }

            SCTApplication.getInstance().getNotificationIds().clear();
        }
        context.startActivity(intent);
    }


    @Override
    public void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags, String requestId) {
        LogUtils2.logError("SCTBDPushReciver onSetTags-->called");
    }

    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        LogUtils2.logError("SCTBDPushReciver onUnbind-->called");
    }

    /**
     * Code 1 carries the parseMessage result as a list. A non-empty list is queued for
     * insertMessage under code 2. The SAVE_JPUSH_MESSAGE local broadcast is sent whatever the list
     * size, as long as a context is stored. Code 2 follows the insert and calls onIndexChanged(1)
     * on the registered listener, if there is one.
     */
    @Override
    public void onExecuterCallBack(Object result, int code) {
        switch (code) {
            case 1:
                List<?> messageEntityList = (List<?>) result;
                if (messageEntityList.size() > 0) {
                    try {
                        daoExecuter.add(messageDao, "insertMessage", this, 2, messageEntityList);
                    } catch (Exception e) {
                        LogUtils2.logError(e.getMessage());
                    }
                }

                if (context != null) {
                    Intent intent = new Intent("com.huawei.hwebgappstorepad.SAVE_JPUSH_MESSAGE");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                break;
            case 2:
                if (SCTApplication.listenerHub.getListener() != null) {
                    SCTApplication.listenerHub.getListener().onIndexChanged(1);
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onExecuterCallBack(int code) {

    }


}
