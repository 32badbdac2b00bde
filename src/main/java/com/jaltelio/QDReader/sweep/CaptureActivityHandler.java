/*
 * Runs a scan loop between the main thread and a worker thread: the camera hands a preview frame
 * to the worker's handler, decode runs the ZXing reader on it and posts MSG_DECODED or MSG_FAILED
 * back here, and handleMessage either stops and delivers the result or asks for another frame.
 * Only the running flag ends the loop; the constructor itself starts the preview and the first
 * request.
 */
package com.jaltelio.QDReader.sweep;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jaltelio.QDReader.framework.core.camera.CameraManager;
import com.jaltelio.QDReader.ui.activity.SweepActivity;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Runs the scan on the main thread's side: starts the camera preview, asks for one preview frame
 * at a time, decodes it on a worker thread and, on success, hands the result to the activity;
 * on failure the next frame is requested. quit stops the preview and the worker.
 */
public class CaptureActivityHandler extends Handler {

    /**
     * MSG_FRAME is what the camera sends frames to the worker with; the other two codes go from
     * the worker back to this handler.
     */
    private static final int MSG_FRAME = 1;
    private static final int MSG_DECODED = 2;
    private static final int MSG_FAILED = 3;

    private final SweepActivity activity;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private boolean running = true;

    public CaptureActivityHandler(SweepActivity activity, Vector<BarcodeFormat> formats, String characterSet) {
        // Bound to the main looper, so results reach the activity on the UI thread whichever
        // thread builds the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // A null or empty format list leaves POSSIBLE_FORMATS out, so the reader tries every
        // format it supports.
        if (formats != null && !formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        // The worker takes the frame bytes from obj and width and height from arg1 and arg2, and
        // ignores the message code.
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        CameraManager.getInstance().startPreview();
        requestFrame();
    }

    private void requestFrame() {
        if (running) {
            CameraManager.getInstance().requestPreviewFrame(decodeHandler, MSG_FRAME);
            activity.drawViewfinder();
        }
    }

    /** Decodes an NV21 preview frame; the answer goes back to this handler. */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        if (data != null) {
            try {
                // The crop is the whole frame, from 0,0 at full size, not only the viewfinder, and
                // is not mirrored.
                PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (Exception ignored) {
                // no code in this frame
            } finally {
                // reset in finally clears the reader after each try, since decodeWithState keeps
                // state between calls.
                reader.reset();
            }
        }
        // Null data counts as a failure, so another frame is requested instead of the loop
        // stalling.
        Message.obtain(this, result != null ? MSG_DECODED : MSG_FAILED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == MSG_DECODED) {
            // running goes false before the result is handed on, so later answers are ignored and
            // no further frame is requested.
            running = false;
            activity.handleDecodeResult((Result) msg.obj, null);
        } else if (msg.what == MSG_FAILED) {
            requestFrame();
        }
    }

    public void quit() {
        running = false;
        CameraManager.getInstance().stopPreview();
        decodeThread.quit();
        // Queued answers are dropped; one posted later by a decode still running on the worker is
        // ignored because running is false.
        removeMessages(MSG_DECODED);
        removeMessages(MSG_FAILED);
    }
}
