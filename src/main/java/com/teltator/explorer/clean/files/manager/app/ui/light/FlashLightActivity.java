/*
 * Full-screen flashlight screen. onCreate sets the window flags and inflates the layout, then
 * initViews builds a TorchController and toggles it once, so the torch comes on as soon as the
 * screen opens. Each tap on the light area toggles it again, and the torchOn flag records the last
 * request so updateLightIcon can pick the on or off drawable. Leaving through the toolbar arrow or
 * the back key turns the torch off through releaseTorch. After the first layout pass the lamp
 * image is resized to a fixed width-to-height ratio.
 */
package com.teltator.explorer.clean.files.manager.app.ui.light;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;

public class FlashLightActivity extends AppCompatActivity {

    private static final String TAG = FlashLightActivity.class
            .getSimpleName();

    private ImageView lightImage;
    private Toolbar toolbar;
    private TorchController torchController;

    /**
     * Records the last state asked of the controller, not what the hardware did; updateLightIcon
     * reads only this flag.
     */
    private boolean torchOn = false;

    /**
     * Tolerates a null controller. Turning off a controller that is already off does nothing,
     * because each off path checks its own handle first.
     */
    private void releaseTorch() {
        TorchController controller = torchController;
        if (controller != null) {
            controller.turnOff();
        }
    }

    private void toggleTorch() {
        // The direction comes from the handles the controller holds, not from torchOn.
        if (torchController.isOff()) {
            torchOn = true;
            torchController.turnOn(this);
        } else {
            torchOn = false;
            torchController.turnOff();
        }
        updateLightIcon();
    }

    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        lightImage = findViewById(R.id.iv_light);

        torchController = new TorchController();
        // Called once here so the torch switches on as soon as the views are built.
        toggleTorch();

        toolbar.setNavigationOnClickListener(
                v -> {
                    Tracker.onClick(v);
                    // Turns the torch off before leaving. onBackPressed then calls releaseTorch a
                    // second time, and that call finds nothing left to turn off.
                    releaseTorch();
                    onBackPressed();
                });

        findViewById(R.id.rl_light).setOnClickListener(
                v -> {
                    Tracker.onClick(v);
                    toggleTorch();
                });
    }

    private void updateLightIcon() {
        if (torchOn) {
            lightImage.setImageResource(R.drawable.flashlight_on);
        } else {
            lightImage.setImageResource(R.drawable.flashlight_off);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the torch after the default back handling, so the system back key turns it off
        // just as the toolbar arrow does.
        releaseTorch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake while the flashlight screen is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.flash_light_activity);
        initViews();
        EventTracker.logEvent(StringDecoder.decode(""));
        // Posted so it runs after layout, when getWidth and getHeight return measured sizes
        // instead of zero.
        lightImage.post(() -> {
            float imageWidth = lightImage.getWidth();
            float imageHeight = lightImage.getHeight();
            Log.d(TAG, StringDecoder.decode("") + imageWidth + StringDecoder.decode("") + imageHeight);
            ViewGroup.LayoutParams params = lightImage.getLayoutParams();
            // Target width divided by height. If the view is relatively wider than this, the width
            // is kept and the height grows; otherwise the height is kept and the width shrinks.
            // Example: a 400 by 600 view has a ratio of 0.667, which is above the target, so the
            // height becomes (int)(400 / 0.46075085) = 868. A 200 by 600 view has a ratio of
            // 0.333, so the width becomes 276.
            final float rate = 0.46075085F;
            if (rate < imageWidth / imageHeight) {
                params.width = (int) imageWidth;
                params.height = (int) (imageWidth / rate);
            } else {
                params.width = (int) (imageHeight * rate);
                params.height = (int) imageHeight;
            }
            lightImage.setLayoutParams(params);
        });
    }
}
