/*
 * Moves the EBG_PAD directory from the external storage root to the directory named by
 * SCTApplication.storageRoot, doing the copy on the IntentService worker thread. On API 26 and
 * above it first becomes a foreground service, posting a low-importance notification on its own
 * channel.
 */
package com.huawei.hwebgappstorepad.control.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.huawei.hwebgappstore.util.FileUtils;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;

/**
 * @Description: android版本适配解决服务
 */
public class VersionFitterService extends IntentService {
    public VersionFitterService() {
        super("VersionFitterService");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        //1.进行下载文件的目录结构转移
        LogUtils2.logError("csc  move download dir start");
        moveDownloadDir();
        LogUtils2.logError("csc  move download dir end");
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        //Android 8.0及以上以前台服务方式运行
        if(Build.VERSION.SDK_INT>=26){
            // From API 26 a notification must name an existing channel, so the channel is created
            // before startForeground.
            NotificationChannel channel=new NotificationChannel("sct_service",getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            // Uses a non-zero id, since startForeground does not accept 0.
            startForeground(1,new Notification.Builder(this,channel.getId())
                    .setSmallIcon(R.drawable.jpush_icon).build());
        }
    }
    /**
     * 解决android版本适配的IO操作
     * 目的:将外部存储根目录下的EBG_PAD目录
     * 移到:应用存储根目录下的EBG_PAD目录
     */
    private void  moveDownloadDir(){

       String oldDir= Environment.getExternalStorageDirectory().getAbsoluteFile().toString()+"/EBG_PAD";
       String newDir= SCTApplication.storageRoot+"/EBG_PAD";
        //if路径相同，则无需迁移
        if(oldDir.equals(newDir)){
            return;
        }
        //否则进行拷贝工作
        int state=FileUtils.copyDirectory(oldDir,newDir);
        //拷贝后进行旧文件删除,成功返回0;
        if(state==0){
            FileUtils.deleteRecursively(oldDir);
            LogUtils2.logError("csc  move download delete end");
        }


    }
}
