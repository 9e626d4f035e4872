package com.huawei.hwebgappstorepad.model.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Owns the camera of the scan page: opens it on the preview surface, starts and stops the
 * preview, hands single preview frames to the decoder and knows the framing rectangle that the
 * viewfinder draws and the decoder reads.
 */
public final class ScanFrameManager {

    private static ScanFrameManager instance;

    private final Context context;

    private Camera camera;

    private Point previewSize;

    private Rect framingRect;

    private boolean previewing;

    private ScanFrameManager(Context context) {
        this.context = context;
    }

    /**
     * Creates the single instance on the first call; later calls return it unchanged.
     */
    public static synchronized ScanFrameManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScanFrameManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The instance made by getInstance(Context), or null before that.
     */
    public static ScanFrameManager getInstance() {
        return instance;
    }

    public static ScanFrameManager get() {
        return instance;
    }

    /**
     * Opens the back camera and shows its preview on the holder's surface. A device without a
     * camera gives an IOException; a refused camera gives the RuntimeException of Camera.open.
     */
    public void openCamera(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewSize = new Point(size.width, size.height);
        }
        camera.setPreviewDisplay(holder);
    }

    public void closeCamera() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sends the next preview frame to the handler as message what, with the frame size in arg1
     * and arg2 and the YUV bytes as obj.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera frameCamera) {
                    handler.obtainMessage(what, previewSize.x, previewSize.y, data).sendToTarget();
                }
            });
        }
    }

    /**
     * The centred square, five eighths of the shorter screen side, in screen pixels.
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
            int left = (metrics.widthPixels - side) / 2;
            int top = (metrics.heightPixels - side) / 2;
            framingRect = new Rect(left, top, left + side, top + side);
        }
        return framingRect;
    }

    /**
     * The part of a preview frame that lies under the framing rectangle, scaled from screen to
     * preview pixels, for the decoder.
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        Rect frame = getFramingRect();
        int left = frame.left * width / metrics.widthPixels;
        int top = frame.top * height / metrics.heightPixels;
        int right = Math.min(width, frame.right * width / metrics.widthPixels);
        int bottom = Math.min(height, frame.bottom * height / metrics.heightPixels);
        return new PlanarYUVLuminanceSource(data, width, height, left, top, right - left, bottom - top, false);
    }
}
