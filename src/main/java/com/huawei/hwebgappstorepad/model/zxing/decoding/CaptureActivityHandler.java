package com.huawei.hwebgappstorepad.model.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hwebgappstorepad.control.core.zxing.CaptureFragment;
import com.huawei.hwebgappstorepad.model.zxing.camera.ScanFrameManager;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * Runs the scan loop of the capture page: asks the camera for a preview frame, decodes it on a
 * background thread and either asks for the next frame or hands the result to the fragment.
 */
public final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;

    private static final int DECODE_SUCCEEDED = 2;

    private static final int DECODE_FAILED = 3;

    private final CaptureFragment fragment;

    private final HandlerThread decodeThread;

    private final Handler decodeHandler;

    /**
     * True while frames are being requested; pausePreview, quit and a success clear it.
     */
    private boolean scanning;

    /**
     * Set by quit; results that arrive afterwards are dropped.
     */
    private boolean quitting;

    /**
     * decodeFormats and characterSet may be null: then QR and the common 1D and 2D formats are
     * read with the reader's default character set.
     */
    public CaptureActivityHandler(CaptureFragment fragment, Vector<BarcodeFormat> decodeFormats,
            String characterSet, Activity activity) {
        super(Looper.getMainLooper());
        this.fragment = fragment;
        final MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.EAN_13));
        } else {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread = new HandlerThread("CaptureDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what != DECODE) {
                    return;
                }
                Result result = null;
                try {
                    BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(ScanFrameManager.get()
                            .buildLuminanceSource((byte[]) message.obj, message.arg1, message.arg2)));
                    result = reader.decodeWithState(bitmap);
                } catch (ReaderException e) {
                    result = null;
                } finally {
                    reader.reset();
                }
                if (result != null) {
                    CaptureActivityHandler.this.obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
                } else {
                    CaptureActivityHandler.this.sendEmptyMessage(DECODE_FAILED);
                }
            }
        };
    }

    @Override
    public void handleMessage(Message message) {
        if (quitting) {
            return;
        }
        switch (message.what) {
            case DECODE_SUCCEEDED:
                scanning = false;
                fragment.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                requestFrame();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the preview and the scan loop again, e.g. after a result or a pause.
     */
    public void restartPreview() {
        ScanFrameManager.get().startPreview();
        scanning = true;
        fragment.drawViewfinder();
        requestFrame();
    }

    /**
     * Stops asking for frames; the preview stays on screen.
     */
    public void pausePreview() {
        scanning = false;
        removeMessages(DECODE_FAILED);
    }

    /**
     * Stops the preview and the decode thread; the handler is not used again afterwards.
     */
    public void quit() {
        quitting = true;
        scanning = false;
        ScanFrameManager.get().stopPreview();
        decodeThread.quit();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }

    private void requestFrame() {
        if (scanning) {
            ScanFrameManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }
}
