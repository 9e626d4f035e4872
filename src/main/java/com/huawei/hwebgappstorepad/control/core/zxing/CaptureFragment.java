/*
 * Runs a camera barcode scanner with two tabs, authority (scanMode 0) and dealer (scanMode 1), and
 * routes each decoded text to the page for the active tab. onResume asks for camera permission and
 * sets up the beep. It then opens the camera straight away if the preview surface exists, or waits
 * for surfaceCreated. initCamera builds a CaptureActivityHandler, which is passed this fragment
 * and later calls handleDecode. In authority mode the text is sent to ScanAuthorizationLoader, and
 * the reply opens CertificateFragment or falls back to ScanFragment; in dealer mode
 * CertificatePdfFragment opens directly. onPause quits the handler and closes the camera, so each
 * resume starts a new decoding session.
 */
package com.huawei.hwebgappstorepad.control.core.zxing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.huawei.hwebgappstore.common.BaseFragment;
import com.huawei.hwebgappstore.common.interfaces.ObjectCallback;
import com.huawei.hwebgappstore.common.interfaces.PresenterLauncher;
import com.huawei.hwebgappstore.model.operatelog.OperationLogManager;
import com.huawei.hwebgappstore.util.AppConstants;
import com.huawei.hwebgappstore.util.LogUtils2;
import com.huawei.hwebgappstore.util.NetworkUtils;
import com.huawei.hwebgappstore.util.SharedPreferenceUtils;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.common.callback.ActionCallback;
import com.huawei.hwebgappstorepad.control.common.callback.LifecycleCallback;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.zxing.ScanAuthorizationLoader;
import com.huawei.hwebgappstorepad.model.zxing.camera.ScanFrameManager;
import com.huawei.hwebgappstorepad.model.zxing.decoding.ActivityTimer;
import com.huawei.hwebgappstorepad.model.zxing.decoding.CaptureActivityHandler;
import com.huawei.hwebgappstorepad.view.ViewfinderView;
import com.huawei.hwebgappstorepad.view.image.AppFlags;
import com.huawei.hwebgappstorepad.view.image.AppInstallChecker;
import com.huawei.hwebgappstorepad.view.image.EventStatistics;
import com.huawei.unistart.fragment_jar.SCTFragmentActivity;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Fragment that opens the camera and scans codes.
 */
public class CaptureFragment extends BaseFragment implements SurfaceHolder.Callback,View.OnClickListener,ActionCallback,LifecycleCallback{

    /**
     * Built by initCamera once the camera opens, then quit and nulled in onPause; while it is null
     * no decoding runs and getHandler returns null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * Set true by surfaceCreated and false by surfaceDestroyed; onResume reads it to choose
     * between opening the camera at once or registering for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Both values are reset to null in every onResume and passed unchanged to each new
     * CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private ActivityTimer activityTimer;
    /**
     * Created by initBeepSound and released in onDestroy2; it stays null when the ringer is not in
     * normal mode or preparing failed.
     */
    private MediaPlayer beepPlayer;
    private OperationLogManager statsModel;

    private Activity activity;
    private View rootView;
    private PresenterLauncher requestManager;
    // 扫描成功之后的声音
    private boolean playBeep;

    /**
     * dialogLayout是缺省的权限提示框,okButton是提示框的确定按钮
     * scanBackLayout是扫码界面头部的返回按钮
     */
    private RelativeLayout dialogLayout;
    private Button okButton;
    private LinearLayout bottomLayout;
    private LinearLayout authorityLayout;
    private ImageView authorityIcon;
    private TextView authorityText;
    private LinearLayout dealerLayout;
    private ImageView dealerIcon;
    private TextView dealerText;
    private LinearLayout scanBackLayout;

    /**
     * 0: authority scan, 1: dealer scan.
     */
    private int scanMode = 1;
    /**
     * startTime and endTime bracket initPageData for the duration event; resumeTime is the base of
     * the time reported in onDestroy2.
     */
    private long startTime ;
    private long endTime ;
    private long resumeTime;
    /**
     * 扫码没有有效结果时显示的页面
     */
    private ScanFragment scanFragment;
    /**
     * Rewinds the beep when it has finished playing.
     */
    private final MediaPlayer.OnCompletionListener beepCompletionListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
    /**
     * dealerMode is the tab currently selected; lastDealerMode is copied from it when an authority
     * query starts, so the query callback can detect a tab switch made while the query was
     * pending.
     */
    private boolean dealerMode;
    private boolean lastDealerMode;

    /**
     * true opens on the dealer tab (scanMode 1), false on the authority tab (scanMode 0);
     * initPageData applies the choice.
     */
    public CaptureFragment(boolean mode){
        // 这个true和false决定的是扫码界面的底下tab是默认选择的是什么界面
        dealerMode = mode;
        lastDealerMode = mode;
    }

    @Override
    public void setActivity(SCTFragmentActivity activity) {
        this.activity = activity;
        super.setActivity(activity);
        // Used only by queryScanResult to run the authorization loader.
        requestManager = new PresenterLauncher(activity);
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.zxing_fragment_new, null);
        return rootView;
    }



    @Override
    public void initViews() {
        //缺省的扫码界面的中间的四边形的图片
        viewfinderView = (ViewfinderView)rootView.findViewById(R.id.viewfinder_view);
        //扫码界面的头部的返回的图标
        scanBackLayout = (LinearLayout) rootView.findViewById(R.id.scan_back);
        TextView backShowTv2 = (TextView) rootView
                .findViewById(R.id.common_back_white_show_tv);
        backShowTv2.setVisibility(View.VISIBLE);
        // A stack size of 2 selects menu_common_nomarl, any other size common_back_text; the next
        // line then sets visibility 8, which is View.GONE, so the label ends up hidden whichever
        // text it holds.
        int buildmode = getStackManager().getStackSize();
        backShowTv2.setText(buildmode == 2 ? R.string.menu_common_nomarl
                : R.string.common_back_text);
        backShowTv2.setVisibility(8);
        //缺省的那个权限的提示框
        dialogLayout = (RelativeLayout) rootView.findViewById(R.id.rl_dialog);
        //缺省的权限提示框的底下的确定按钮
        okButton = (Button) rootView.findViewById(R.id.bt_ok);
        // 底部的授权/经销商切换栏
        bottomLayout = (LinearLayout) rootView
                .findViewById(R.id.zxing_bottem_layout);
        // 授权标签
        authorityLayout = (LinearLayout) rootView
                .findViewById(R.id.zxing_authority_layout);
        authorityIcon = (ImageView) rootView.findViewById(R.id.zxing_authority_iv);
        authorityText = (TextView) rootView.findViewById(R.id.zxing_authority_tv);
        // 经销商标签
        dealerLayout = (LinearLayout) rootView
                .findViewById(R.id.zxing_dealer_layout);
        dealerIcon = (ImageView) rootView.findViewById(R.id.zxing_dealer_iv);
        dealerText = (TextView) rootView.findViewById(R.id.zxing_dealer_tv);

    }


    @Override
    public void initPageData() {
        //取当前时间
        startTime = System.currentTimeMillis();
        //dealerType为0时显示底部的切换栏
        if (SCTApplication.dealerType == 0) {
            bottomLayout.setVisibility(View.VISIBLE);

        } else {
            bottomLayout.setVisibility(View.GONE);
        }

        //这个就是默认的显示的mode样子
        if (dealerMode) {
            scanMode = 1;
            showDealerTab();
            OperationLogManager.getInstance(application).
            saveOperationLog(
                    1,
                    "",
                    31,
                    0,
                    "", "", "", "", 1,
                    1);
        } else {
            scanMode = 0;
            showAuthorityTab();
            OperationLogManager.getInstance(application).
            saveOperationLog(
                    1,
                    "",
                    20,
                    0,
                    "", "", "", "", 1,
                    1);
        }
        scanFragment = new ScanFragment();
        // The returned instance is discarded; initCamera and onPause later reach the manager
        // through ScanFrameManager.get().
        ScanFrameManager.getInstance(application);
        hasSurface = false;
        // Shut down in onDestroy2, which therefore depends on this method having run.
        activityTimer = new ActivityTimer(activity);
        statsModel = OperationLogManager.getInstance(activity.getApplicationContext());
        endTime = System.currentTimeMillis();
        // The duration is capped at 3000 ms: 4500 ms elapsed is reported as 3000, while 1200 ms is
        // reported as 1200.
        long scanTime = endTime-startTime>3000?3000:endTime - startTime;
        Map<String, String> kvs = new HashMap<String, String>(1);
        kvs.put("ev_l", "goal");
        EventStatistics.onEventDuration(application, "CaptureFragment", scanTime, kvs);

    }

    @Override
    public void initListeners() {
        // 授权标签
        authorityLayout.setOnClickListener(this);
        // 经销商标签
        dealerLayout.setOnClickListener(this);
        scanBackLayout.setOnClickListener(this);
        viewfinderView.setScanListener(this);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onOkClicked();
            }
        });
        ((MainActivity) getActivity()).registerFragment(
                "CaptureFragment", this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is stopped before the camera is closed, and nulling it makes the next
        // initCamera build a fresh one.
        if (handler != null) {
            handler.quit();
            handler = null;
        }
        ScanFrameManager.get().closeCamera();
    }

    @Override
    public void onDestroy2() {
        // The timer is shut down and the beep player released before the base class cleanup; the
        // stay time is reported after it.
        activityTimer.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy2();
        // Reports the time from the last onResume until destruction.
        statsModel.saveActionWithTime("", "",23000, 0 ,0,System.currentTimeMillis() - resumeTime);
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
    public Handler getHandler() {
        return handler;
    }
    /**
     * 设定照相机的基本配置
     *
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // Only a successful open hides the permission dialog and reaches handler creation. An
        // IOException returns with the views unchanged, and a RuntimeException marks the
        // viewfinder as lacking permission; neither case builds a handler.
        try {
            ScanFrameManager.get().openCamera(surfaceHolder);
            viewfinderView.setIsPermission(true);
            dialogLayout.setVisibility(View.GONE);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            viewfinderView.setIsPermission(false);
            return;
        }
        //如果现在的扫码界面是没有初始化的,那就初始化一下就是了
        if (handler == null) {
            // The handler is created only when none exists, so a repeated initCamera within one
            // session reuses it.
            handler = new CaptureActivityHandler(CaptureFragment.this,decodeFormats, characterSet, activity);
        }
        // The preview restart is gated on isCameraAllowed, which reports network connectivity;
        // with no network the camera is open but the preview is not restarted here.
        if (isCameraAllowed() && handler != null) {
            handler.restartPreview();
        }
    }

    private void initBeepSound() {
        // The player is built at most once. If preparing fails it is left null, so the next
        // onResume tries again.
        if (playBeep && beepPlayer == null) {
            // Makes the volume keys adjust the music stream, the same stream the beep plays on.
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            //设置成功扫码之后的音效
            AssetFileDescriptor file = getResources2().openRawResourceFd(R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // Plays the beep at 10% volume on both channels.
                beepPlayer.setVolume(0.10f, 0.10f);
                beepPlayer.prepare();
            } catch (IOException e) {
                // Leaving the player null lets the next onResume retry, and handleDecode skips the
                // beep meanwhile.
                beepPlayer = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated for the same surface opening the camera again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume waits for surfaceCreated instead of opening the camera
        // directly.
        hasSurface = false;
    }

    /**
     * Handles a decoded barcode and shows the matching page.
     *
     * @param rawResult
     *            The contents of the barcode.
     * @param bitmap
     */
    public void handleDecode(Result rawResult, Bitmap bitmap) {
        // With no network the decoded result is dropped and no page is shown.
        if (isCameraAllowed()) {
            // A null result, or one whose string form is empty, shows the fallback scan page
            // instead.
            if (rawResult != null && !"".equals(rawResult.toString())) {
                String resultString = rawResult.getText();
                if (playBeep && beepPlayer != null) {
                    beepPlayer.start();
                }
                // Authority mode starts an asynchronous query, logs action 23000/0/3000 and sets
                // the flag key "23000_0_3000"; the page change happens later in the query
                // callback.
                if (scanMode == 0) {
                    //授权模式下先对扫码结果进行查询之后再跳转
                    queryScanResult(resultString);
                    statsModel.saveAction("","", 23000, 0, 3000);
                    StringBuffer key = new StringBuffer();
                    key.append(23000).append ('_') .append (0) .append ('_') .append (3000);
                    AppFlags.setFlag(activity, key.toString());
                }
                // Dealer mode sets flag "32000_0_3000", logs the same numbers, and opens the PDF
                // certificate page at once with the decoded text.
                if (scanMode == 1) {
                    //经销商模式下直接跳转到证书页面
                    StringBuffer key = new StringBuffer();
                    key.append(32000).append ('_') .append (0) .append ('_') .append (3000);
                    AppFlags.setFlag(getActivity(), key.toString());
                    statsModel.saveAction("","", 32000, 0, 3000);
                    ((MainActivity) getActivity()).showFragment(
                            new CertificatePdfFragment(resultString),
                            "CertificatePdfFragment");
                }
            } else {// 没有有效结果时显示扫描页
                ((MainActivity) activity).showFragment(scanFragment,
                        "Scan");
            }
        }
    }

    /** 进行查询的的方法方法**/
    private void queryScanResult(String resultString) {
        ScanAuthorizationLoader loader = new ScanAuthorizationLoader(resultString,SCTApplication.dealerType,0);
        // Snapshot taken at query start; onClick changes dealerMode, so a tab switch before the
        // reply arrives makes the two values differ.
        lastDealerMode = dealerMode;
        ObjectCallback callback = new ObjectCallback() {
            private CertificateFragment certificateFragment;

            @Override
            public void onResult(Object result) {
                // 查询期间切换过标签时忽略结果
                if (lastDealerMode != dealerMode) {
                    return;
                }
                if (result != null) {
                    // The loader's result is expected to be a ScanBean; it is passed on under the
                    // key "list".
                    ScanBean bean = (ScanBean) result;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", bean);
                    certificateFragment = new CertificateFragment();
                    certificateFragment.setParams(bundle);
                    ((MainActivity) getActivity()).showFragment(certificateFragment,
                            "certificate");
                } else {
                    ((MainActivity) getActivity()).showFragment(
                            scanFragment, "Scan");

                }
                // lastDealerMode is also set when each query starts, so this only keeps it in
                // step once the modes already match.
                lastDealerMode = dealerMode;
            }
        };
        // The value only sets the initial capacity of comeData, which is passed to launch with no
        // entries.
        int requestTag = 15;
        Map<String, Object> comeData = new HashMap<String, Object>(requestTag);
        requestManager.launch(loader, callback, comeData);

    }

    public void drawViewfinder() {
        // Clears the bitmap held by the viewfinder view.
        viewfinderView.clearBitmap();
    }

    @Override
    public void onClick(View v) {
        // The back layout matches no case of the switch below, so a back click only navigates
        // back.
        if (v.getId() == R.id.scan_back) {
            goBack();
        }
        switch (v.getId()) {
        // Switching tabs updates dealerMode, so any pending authority query is ignored. It also
        // recolors the tabs, sets scanMode, and calls onDestroyView, which here only restarts the
        // preview when a handler exists.
        case R.id.zxing_authority_layout:
            dealerMode = false;
            showAuthorityTab();
            scanMode = 0;
            onDestroyView();
            break;

        case R.id.zxing_dealer_layout:
            dealerMode = true;
            showDealerTab();
            scanMode = 1;
            onDestroyView();
            break;
        }

    }

    /**
     * 选中经销商标签
     */
    private void showDealerTab() {
        // Dims the authority tab and highlights the dealer tab; showAuthorityTab does the exact
        // reverse.
        authorityIcon.setImageResource(R.drawable.authority_off);
        authorityText.setTextColor(getResources2().getColor(R.color.white));
        dealerIcon.setImageResource(R.drawable.dealer_on);
        dealerText.setTextColor(getResources2().getColor(R.color.zxing_color_1));
    }

    private void showAuthorityTab() {
        authorityIcon.setImageResource(R.drawable.authority_on);
        authorityText.setTextColor(getResources2().getColor(R.color.zxing_color_1));
        dealerIcon.setImageResource(R.drawable.dealer_off);
        dealerText.setTextColor(getResources2().getColor(R.color.white));
    }

    /**
     * Checks whether scanning is allowed or not.
     *
     * @return
     */
    public boolean isCameraAllowed() {
        // The result is the network connectivity of the host activity; it gates both the preview
        // restart in initCamera and all of handleDecode.
        return NetworkUtils.isNetworkConnected(activity);
    }

    @Override
    public void onPerform() {
        // Back navigation, the same as a click on the back layout.
        goBack();
    }

    private void goBack() {
        getStackManager().back();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and above, with the first required permission not granted, a stored banCamera
        // flag decides the action. If false, the permission is requested with code 1; if true,
        // permission dialog type 3 is shown. The rest of onResume runs either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ((MainActivity)getActivity()).checkSelfPermission(AppConstants.requiredPermissions[0])
                        != PackageManager.PERMISSION_GRANTED) {
            boolean banCamera=SharedPreferenceUtils.getBoolean3(getActivity(),
                    "banCamera", false);
            if(!banCamera){
                ((MainActivity)getActivity()).requestPermissions(new
                        String[]{AppConstants.requiredPermissions[0]},
                        1);
            }else {
                AppInstallChecker.showPermissionDialog(3,getActivity(),null);
            }
        }
        SurfaceView preview_view = (SurfaceView)rootView.findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = preview_view.getHolder();
        // The camera opens either here or in surfaceCreated, never both, because surfaceCreated
        // only acts when hasSurface is false.
        if (hasSurface) {
            // The surface is already set up, start the camera now
            initCamera(surfaceHolder);
        } else {
            // Wait for surfaceCreated() to init the camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, disables the beep, so
        // initBeepSound builds nothing and handleDecode plays nothing.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        // Starts the stay time that onDestroy2 reports.
        resumeTime = System.currentTimeMillis();
        StringBuffer key = new StringBuffer();
        // Builds the flag key "23000_0_0", marking that the scan page was shown.
        key .append (23000) .append ('_') .append (0) .append ('_') .append (0);
        AppFlags.setFlag(activity, key.toString());
    }

    private void onOkClicked(){
        getStackManager().back();
    }

    @Override
    public void onDestroyView() {
        // Called on tab switches as well; it restarts the preview rather than tearing anything
        // down.
        if (handler != null) {
            handler.restartPreview();
        }
    }

    @Override
    public void onCreateView() {
        // Pauses the preview of a running handler; without a handler nothing happens.
        if (handler != null) {
            handler.pausePreview();
        }
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,String permissions[],int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode 1 matches the request made in onResume.
        if(requestCode==1){
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && grantResults.length > 0
                        && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // If the system would still show a rationale, the page is closed and banCamera
                    // is cleared, so the next visit asks again. Otherwise banCamera is stored as
                    // true, and later visits show the permission dialog instead of requesting. Any
                    // exception is logged and swallowed.
                    if(permissions.length>0&&getActivity().shouldShowRequestPermissionRationale(permissions[0])){
                        getStackManager().back();
                        SharedPreferenceUtils.putBoolean(getActivity(), "banCamera", false);
                    }else {
                        SharedPreferenceUtils.putBoolean(getActivity(), "banCamera", true);
                    }
                }
            }catch (Exception e) {
                LogUtils2.logError(e.getMessage());
            }
        }
    }
}
