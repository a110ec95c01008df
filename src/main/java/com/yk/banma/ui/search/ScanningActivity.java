/*
 * Scans QR codes with the back camera. refreshView starts a decode thread and then registers for
 * the preview surface. Once the surface exists, the camera opens and one preview frame is
 * requested. The frame goes to the decode thread, and the result comes back to the main-thread
 * handler: a failure asks for the next frame, an http or https link opens WebActivity, and any
 * other text is toasted and scanning restarts after 2000 ms. Only one frame is in flight at a time
 * because each request is one-shot. surfaceDestroyed releases the camera, and onDestroy quits the
 * decode thread.
 */
package com.yk.banma.ui.search;

import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yk.banma.BaseActivity;
import com.yk.banma.R;
import com.yk.banma.ui.WebActivity;
import com.yk.banma.ui.qr.decode.Constants;
import com.yk.banma.util.PrefUtil;
import com.yk.banma.widget.CommonTitle;

/**
 * description: 扫一扫
 * The back camera's preview frames go one at a time to a decode thread (zxing core); a frame with
 * no QR code asks for the next one. A decoded link opens in WebActivity, other text is shown and
 * scanning goes on.
 */
public class ScanningActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceView sv_preview;
    private Camera camera;
    /**
     * Read once in surfaceCreated; its width and height tell the decoder the size of every frame.
     */
    private Camera.Size previewSize;
    /**
     * Used only on the decode thread, one frame at a time, and reset after each frame.
     */
    private QRCodeReader reader = new QRCodeReader();
    private Handler decodeHandler;

    /**
     * Runs on the main thread. It receives the decode results and the delayed restart.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.ID_RESTART_PREVIEW:
                // A frame with no code and the end of the 2000 ms pause both just arm the next
                // frame.
                case Constants.ID_DECODE_FAILED:
                    requestFrame();
                    break;
                case Constants.ID_DECODE_SUCCESS:
                    onDecoded((String) msg.obj);
                    break;
            }
        }
    };

    public ScanningActivity() {
        super(R.layout.act_scanning);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void findView() {
        CommonTitle title = new CommonTitle(this);
        title.setTitleColor(PrefUtil.getStringPreferences(this, "title_color"));
        title.setTitle("扫一扫");
        sv_preview = (SurfaceView) findViewById(R.id.sv_preview);
    }

    @Override
    protected void refreshView() {
        // Started before the surface callback is added below, so decodeHandler exists before any
        // frame can arrive.
        HandlerThread decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Constants.ID_DECODE:
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                        break;
                    case Constants.ID_QUIT:
                        // Ends the decode thread; nothing sent to decodeHandler after this is
                        // handled.
                        Looper.myLooper().quit();
                        break;
                }
            }
        };
        sv_preview.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() returns null when there is no back camera. The NullPointerException
            // that setPreviewDisplay then throws is caught below as well.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {// 无相机或相机被占用
            if (camera != null) {
                camera.release();
                camera = null;
            }
            showToast("无法打开相机");
            finish();
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        // Rotates only what is shown on screen; the frame bytes passed to the decoder keep the
        // camera's own orientation.
        camera.setDisplayOrientation(90);
        camera.startPreview();
        // Arms the first frame. Every later frame is armed from the main handler.
        requestFrame();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Drops a pending restart. requestFrame also does nothing once camera is null.
        handler.removeMessages(Constants.ID_RESTART_PREVIEW);
        if (camera != null) {
            // Clears any armed frame request before the camera is released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null) {
            // A one-shot callback fires once and must be armed again, which keeps at most one
            // frame waiting to be decoded.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // arg1 and arg2 carry the frame width and height to the decode thread.
        decodeHandler.obtainMessage(Constants.ID_DECODE, previewSize.width, previewSize.height, data).sendToTarget();
    }

    /**
     * Runs on the decode thread; the answer goes back to the main thread.
     */
    private void decode(byte[] data, int width, int height) {
        // Uses the whole frame as the crop, not mirrored, and reads only the leading luminance
        // plane of the preview bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Only the decoded text crosses back to the main thread.
            handler.obtainMessage(Constants.ID_DECODE_SUCCESS, result.getText()).sendToTarget();
        } catch (ReaderException e) {
            handler.sendEmptyMessage(Constants.ID_DECODE_FAILED);
        } finally {
            // Runs on both success and failure, so the next frame always starts from a cleared
            // reader.
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (text.startsWith("http://") || text.startsWith("https://")) {
            startActivity(WebActivity.class, text);
            finish();
        } else {
            showToast(text);
            // Keeps the toasted text on screen for 2000 ms before the next frame is armed.
            handler.sendEmptyMessageDelayed(Constants.ID_RESTART_PREVIEW, 2000);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeMessages(Constants.ID_RESTART_PREVIEW);
        // Queued behind any decode still pending, so the decode thread quits only after that
        // decode finishes.
        decodeHandler.sendEmptyMessage(Constants.ID_QUIT);
        super.onDestroy();
    }
}
