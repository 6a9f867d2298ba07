/* Stand-in for the QR scanner library io.github.xudaojie.qrcodelib (not served; needs a camera and its decoder): the scanner screen
   the app's scan screens extend. No camera: the camera, preview, beep and torch methods do nothing (a(), b(), c() are the library's
   short names of initCamera, restartPreview, initBeepSound). The scanned text comes from the intent extra "scan_result", handed to
   handleResult once the subclass's onCreate has finished (posted to the main thread), or from onScanned(String), which a test may
   call at any time (it runs handleResult on the main thread). */
package io.github.xudaojie.qrcodelib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import io.github.xudaojie.qrcodelib.zxing.view.ViewfinderView;

import java.util.Vector;

public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

    /** Intent extra: the text that stands in for a scanned code. */
    public static final String EXTRA_SCAN_RESULT = "scan_result";

    protected static final String TAG = CaptureActivity.class.getSimpleName();

    protected boolean hasSurface;
    protected Vector<?> decodeFormats;
    protected String characterSet;
    protected boolean playBeep;
    protected boolean vibrate;
    protected ViewfinderView viewfinderView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasSurface = false;
        final String scanned = getIntent().getStringExtra(EXTRA_SCAN_RESULT);
        if (scanned != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        handleResult(scanned);
                    }
                }
            });
        }
    }

    /** Plays a scan of the given text, as the decoder would on a successful scan. */
    public void onScanned(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handleResult(text);
            }
        });
    }

    /** The scanned text; by default returned to the caller under "result". */
    protected void handleResult(String result) {
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    protected void initCamera(SurfaceHolder holder) {
    }

    protected void a(SurfaceHolder holder) {
        initCamera(holder);
    }

    protected void restartPreview() {
    }

    protected void b() {
        restartPreview();
    }

    protected void initBeepSound() {
    }

    protected void c() {
        initBeepSound();
    }

    protected void toggleFlashLight() {
    }
}
