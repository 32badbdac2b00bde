/*
 * Scans a barcode with the camera and opens whatever the decoded text points to. The camera can
 * only open once the preview surface exists: onResume opens it at once if the surface survived a
 * pause, otherwise it registers this activity as the holder callback and surfaceCreated opens it.
 * Once the camera is open a CaptureActivityHandler is created, and handleDecodeResult takes the
 * decoded result, beeps and vibrates, and routes the text to book detail, the in-app browser or a
 * deep link before closing the screen. onPause quits the handler and closes the camera, and
 * onDestroy shuts down the scan state manager and releases the beep player.
 */
package com.jaltelio.QDReader.ui.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.android.internal.util.Predicate;
import com.google.zxing.BarcodeFormat;
import com.jaltelio.QDReader.component.entity.BookListItem;
import com.jaltelio.QDReader.cps.R;
import com.jaltelio.QDReader.framework.core.camera.CameraManager;
import com.jaltelio.QDReader.framework.core.util.ToastHelper;
import com.jaltelio.QDReader.framework.core.log.Logger;
import com.jaltelio.QDReader.framework.widget.toast.QDToast;
import com.jaltelio.QDReader.sweep.CaptureActivityHandler;
import com.jaltelio.QDReader.sweep.ScanStateManager;
import com.jaltelio.QDReader.sweep.ViewfinderView;
import com.jaltelio.QDReader.webview.QDBrowserActivity;

import java.io.IOException;
import java.util.Vector;

public class SweepActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Static, so other classes can read it without an instance; each camera open attempt sets it,
     * false on success and true on an IOException or RuntimeException.
     */
    public static boolean cameraError = false;

    private ScanStateManager scanStateManager;

    // handler事件监听
    private CaptureActivityHandler captureHandler;
    // 扫描窗口
    private ViewfinderView viewfinderView;
    // 控制是否扫描窗口是否已准备好
    private boolean hasSurface;
    // 解析相关
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    // 摄像头预览
    private SurfaceView previewView;
    private MediaPlayer beepPlayer;
    private boolean playBeep;
    private boolean vibrate;

    public SweepActivity() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweep_capture_layout);
        // 初始化CameraManager
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.mo_scanner_viewfinder_view);

        // Becomes true in surfaceCreated and false in surfaceDestroyed; onResume uses it to choose
        // between opening the camera now or waiting for the callback.
        hasSurface = false;
        scanStateManager = new ScanStateManager(this);

        bindBackButton();
    }

    private void bindBackButton() {
        findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 扫描对应的Surface
        previewView = (SurfaceView) findViewById(R.id.mo_scanner_preview_view);
        SurfaceHolder surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // These two are only ever set to null in this class, so the capture handler is always
        // built with null formats and character set.
        decodeFormats = null;
        characterSet = null;

        // 设置可以播放声音和震动
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep only plays in normal ringer mode, while vibration is switched on whatever the
        // mode.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Builds the player at most once; when the beep is off, no player is made.
        initBeepSound();
        vibrate = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped before the camera closes, and nulling it lets initCamera build a
        // fresh one on the next resume.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        CameraManager.getInstance().closeCamera();
    }

    @Override
    protected void onDestroy() {
        scanStateManager.shutdown();
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    /*
     * 摄像头扫描
     */
    public void handleDecodeResult(com.google.zxing.Result result, Bitmap barcode) {
        scanStateManager.onResult();
        playBeepAndVibrate();
        String resultString = result.getText();
        // An empty decode shows a failure toast and still reaches the finish at the end.
        if (resultString.equals("")) {
            QDToast.show(SweepActivity.this, getResources().getString(R.string.saoma_shibai), Toast.LENGTH_SHORT, ToastHelper.getToastTag(SweepActivity.this));
        } else {
            if (resultString.toLowerCase().startsWith("http://") || resultString.toLowerCase().startsWith("https://")) {
                try {
                    if (resultString.contains("qdsource")) {
                        // The book ID is the text between the first "=" and the next "&", so
                        // "?id=123&qdsource=1" gives 123; text with no "=" or a non-numeric value
                        // throws, is logged, and nothing is opened.
                        String bookID = resultString.split("=")[1].split("&")[0];
                        BookListItem book = new BookListItem(Long.parseLong(bookID));
                        openBookDetail(book);
                    } else {
                        Intent intent = new Intent(SweepActivity.this, QDBrowserActivity.class);
                        intent.putExtra("Url", resultString);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.exception(e);
                }
            } else if (resultString.startsWith("QDReader://")) {
                openDeepLink(resultString);
            } else {
                openDeepLink(resultString);
            }
        }
        // Reached on every branch, so one scan always closes the screen.
        finish();
    }

    /**
     * 初始化照相机
     * @param surfaceHolder
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // On failure the preview turns black and the method returns before any capture handler
            // is created.
            CameraManager.getInstance().openCamera(surfaceHolder);
            cameraError = false;
        } catch (IOException ioe) {
            previewView.setBackgroundColor(getResources().getColor(R.color.black));
            cameraError = true;
            return;
        } catch (RuntimeException e) {
            previewView.setBackgroundColor(getResources().getColor(R.color.black));
            cameraError = true;
            return;
        }
        // Only created when none exists; onPause clears it, so each resume with an open camera
        // gets a new handler.
        if (captureHandler == null) {
            captureHandler = new CaptureActivityHandler(SweepActivity.this, decodeFormats, characterSet);
        }
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a second surfaceCreated from opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so the next onResume registers the callback and waits for a new surface instead
        // of opening the camera at once.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getCaptureHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.invalidate();
    }

    private void initBeepSound() {
        // The player loads the raw beep, is set to 0.1 volume on both channels and is prepared up
        // front; if loading fails it is dropped, and playBeepAndVibrate checks for null.
        if (playBeep && beepPlayer == null) {
            // 当「媒体」的音量被改变时调整音量
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            beepPlayer = new MediaPlayer();
            beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            beepPlayer.setOnCompletionListener(beepCompletionListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                beepPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                beepPlayer.setVolume(0.1f, 0.1f);
                beepPlayer.prepare();
            } catch (IOException e) {
                beepPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && beepPlayer != null) {
            beepPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds on every decoded result, the empty one included.
            vibrator.vibrate(200L);
        }
    }

    private final android.media.MediaPlayer.OnCompletionListener beepCompletionListener = new android.media.MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinds after each play so the next start plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };
}
