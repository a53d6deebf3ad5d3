/*
 * Switches the device torch on and off. On API 23 and above it uses the CameraManager torch mode;
 * below that it sets flash parameters on the older Camera. turnOn goes through enableFlash, which
 * checks the flash system feature and shows a toast when it is missing, and turnOff goes through
 * setTorch(false). isOff reads the on or off state from which handle is held: cameraManager on
 * newer devices, camera on older ones. Each handle is set on turn-on and cleared after a
 * successful turn-off. A Handler can also start these paths from message codes 0 and 1.
 */
package com.teltator.explorer.clean.files.manager.app.ui.light;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.teltator.explorer.clean.files.manager.StringDecoder;

import java.util.Timer;

public class TorchController {
    /**
     * Only written by cancelTimer, which sets it to false.
     */
    private boolean torchActive = false;
    private Timer timer;
    private Context context;
    private Camera camera;
    private CameraManager cameraManager;
    private int state = 0;

    static {
        // Loads a class by name as soon as TorchController is first initialised. Any failure is
        // rethrown unchecked, which stops TorchController itself from loading.
        try {
            Class.forName(StringDecoder
                    .decode(""));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private boolean isApi23OrHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @SuppressWarnings("deprecation")
    private void turnOnCamera() {
        // Opens the camera only once. A second call while the camera is held keeps the existing
        // instance and its flash mode.
        if (camera == null) {
            camera = Camera.open();
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(StringDecoder.decode(""));
            camera.setParameters(p);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void turnOnTorch(@NonNull Context context) {
        try {
            // The manager is stored before setTorchMode runs, so isOff reports the torch as on
            // even when that call throws and the exception is caught.
            cameraManager = (CameraManager) context.getSystemService(
                    StringDecoder.decode(""));
            cameraManager.setTorchMode(StringDecoder.decode(""), true);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 0 takes the on branch of setTorch, which only cancels the timer. Code 1 runs
            // enableFlash with withTimer set to true, which leaves the timer running.
            switch (msg.what) {
                case 0:
                    setTorch(true);
                    break;
                case 1:
                    enableFlash(context, true);
                    break;
            }
        }

    };

    private void setTorch(boolean isTorchOn) {
        // Passing true only cancels the timer and lights nothing. The off path is chosen by API
        // level, so it matches the handle that the turn-on path set.
        if (isTorchOn) {
            cancelTimer();
        } else {
            if (isApi23OrHigher()) {
                turnOffTorch();
            } else {
                turnOffCamera();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void turnOffCamera() {
        if (camera != null) {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(StringDecoder.decode(""));
            camera.setParameters(p);
            // Releasing the camera and setting it to null is what makes isOff return true on older
            // devices.
            camera.release();
            camera = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void turnOffTorch() {
        try {
            // Returning early makes turnOff do nothing when the torch was never turned on.
            if (cameraManager == null) {
                return;
            }
            cameraManager.setTorchMode(StringDecoder.decode(""), false);
            // Cleared only after setTorchMode succeeds. If that call throws, the manager stays set
            // and isOff keeps reporting the torch as on.
            cameraManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableFlash(@NonNull Context context, boolean withTimer) {
        // turnOn passes false, so a user-driven turn-on also stops any pending timer.
        if (!withTimer) {
            cancelTimer();
        }
        if (hasFlashFeature(context)) {
            if (isApi23OrHigher()) {
                turnOnTorch(context);
            } else {
                turnOnCamera();
            }
        } else {
            Toast.makeText(context, StringDecoder
                    .decode(""), Toast.LENGTH_SHORT).show();
        }
    }

    public boolean hasFlashFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(StringDecoder.decode(""));
    }

    public boolean isOff() {
        if (isApi23OrHigher()) {
            // On API 23 and above the state comes only from whether a CameraManager is held, not
            // from querying the torch.
            return (cameraManager == null);
        } else {
            return (camera == null);
        }
    }

    public void turnOff() {
        setTorch(false);
    }

    public void turnOn(@NonNull Context context) {
        enableFlash(context, false);
    }

    /**
     * Can be called repeatedly; once the timer is null, a call only resets torchActive.
     */
    public void cancelTimer() {
        torchActive = false;
        if (timer == null) {
            return;
        }
        timer.cancel();
        timer = null;
    }
}
