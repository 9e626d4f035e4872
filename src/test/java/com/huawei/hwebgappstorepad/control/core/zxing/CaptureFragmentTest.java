/*
 * Drives the QR scan page end to end. It grants the camera, registers one camera, opens the scan
 * page on a chosen tab, and feeds the preview callback a synthetic frame showing a QR code until
 * the page leaves. The test then checks what the page opened next, a certificate or a downloaded
 * PDF. The camera is taken from ScanFrameManager by reflection, and teardown closes it before the
 * server stops.
 */
package com.huawei.hwebgappstorepad.control.core.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hwebgappstorepad.R;
import com.huawei.hwebgappstorepad.SCTApplication;
import com.huawei.hwebgappstorepad.control.core.login.StartDriver;
import com.huawei.hwebgappstorepad.control.core.main.MainActivity;
import com.huawei.hwebgappstorepad.model.zxing.camera.ScanFrameManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w1280dp-h800dp-land-mdpi")
public class CaptureFragmentTest {

    private final StartDriver driver = new StartDriver();

    @Before
    public void startServer() throws Exception {
        driver.startServer();
    }

    @After
    public void stopServer() {
        // Closing the camera first means no camera stays open across tests, however the test
        // ended.
        if (ScanFrameManager.get() != null) {
            ScanFrameManager.get().closeCamera();
        }
        driver.stopServer();
    }

    /**
     * The camera's preview frame (NV21, 640x480) shows the QR code in the middle of the view.
     */
    private static byte[] frameShowing(String text) throws Exception {
        int width = 640;
        int height = 480;
        // NV21 holds a full Y plane plus half as many bytes of interleaved chroma: 640x480 gives
        // 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Every byte starts light, chroma included, so the frame is a plain light picture before
        // the code is drawn.
        java.util.Arrays.fill(frame, (byte) 0xE0);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (code.get(x, y)) {
                    // Only the Y plane is written. Dark modules at row 140 + y and column 220 + x
                    // centre the 200x200 code, since (640 - 200) / 2 = 220 and (480 - 200) / 2 =
                    // 140.
                    frame[(140 + y) * width + 220 + x] = 0x10;
                }
            }
        }
        return frame;
    }

    /** The camera the scan page opened (the device's only one). */
    private static Camera openedCamera() {
        try {
            // The field is read by reflection; a missing or renamed field fails the test with an
            // AssertionError.
            java.lang.reflect.Field field = ScanFrameManager.class.getDeclaredField("camera");
            field.setAccessible(true);
            return (Camera) field.get(ScanFrameManager.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MainActivity openScannerAndShow(StartDriver driver, int tab, String text) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Gives every media source 200 ms of duration and no preparation delay, so a media player
        // prepared during the scan has info to use.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        MainActivity main = driver.launchToMain();
        main.findViewById(R.id.home_scan_layout).performClick();
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CaptureFragment);
        CaptureFragment scanner = (CaptureFragment) main.getTaskStack().getTopFragment();
        scanner.getContentView().findViewById(tab).performClick();
        SurfaceView preview = (SurfaceView) scanner.getContentView().findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // The surface is created by hand: each registered surfaceCreated is called with the holder
        // so the page can start its preview.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().forEach(c -> c.surfaceCreated(holder));
        final byte[] frame = frameShowing(text);
        // The camera hands frames for as long as the page asks for them.
        StartDriver.idleUntil(() -> {
            Camera opened = openedCamera();
            if (opened != null && shadowOf(opened).isPreviewing()) {
                ShadowCamera camera = shadowOf(opened);
                try {
                    camera.invokePreviewCallback(frame);
                } catch (NullPointerException noFrameAskedFor) {
                    // The page asks for the next frame once it has read this one.
                }
            }
            // The loop ends as soon as the scan page is no longer on top, which is how a decoded
            // code shows.
            return !(main.getTaskStack().getTopFragment() instanceof CaptureFragment);
        });
        return main;
    }

    @Test
    public void anAuthorisationCodeBeforeTheCameraShowsItsCertificate() throws Exception {
        // The authorisation tab is tapped before the frame is fed, so the code is read as an
        // authorisation code.
        MainActivity main = openScannerAndShow(driver, R.id.zxing_authority_layout, "AUTH-2024-0001");
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CertificateFragment);
        TextView number = (TextView) main.getTaskStack().getTopFragment().getContentView().findViewById(R.id.tv_swiftNumber);
        StartDriver.idleUntil(() -> number.getText().toString().contains("SW-001"));
    }

    @Test
    public void aDealerCertificateCodeDownloadsItsPdfAndOpensIt() throws Exception {
        MainActivity main = openScannerAndShow(driver, R.id.zxing_dealer_layout,
                "cerNum=CER-1001");
        StartDriver.idleUntil(() -> main.getTaskStack().getTopFragment() instanceof CertificatePdfFragment);
        final Intent[] opened = new Intent[1];
        // The array lets the lambda keep the intent it took off the started-activity queue, for
        // the checks below.
        StartDriver.idleUntil(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        assertTrue(opened[0].getData().toString().endsWith("certificatepdffragment.pdf"));
        // The download must have left a non-empty file at this path under the app's storage root.
        File pdf = new File(SCTApplication.storageRoot + "/EBG_PAD/download/certificatepdffragment.pdf");
        assertTrue(pdf.length() > 0);
    }
}
