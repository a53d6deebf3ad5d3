/*
 * Shows a rating dialog with a star bar, an animation view and a rate button. onCreateView wires
 * the listeners, plays an intro sweep across the stars that settles on four, and logs that the
 * dialog was shown. Each star tap plays an animation for that rating, restyles the button, stores
 * the rating and logs it. The rate button acts on the stored rating: five opens a store page and
 * one to four open a share chooser, and either way the dialog closes. The close button logs an
 * event and dismisses the dialog without acting on the rating.
 */
package com.teltator.explorer.clean.files.manager.app.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.airbnb.lottie.LottieAnimationView;
import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;
import com.teltator.explorer.clean.files.manager.StringDecoder;
import com.teltator.explorer.clean.files.manager.utils.EventTracker;
import com.safedk.android.utils.Logger;

public class RatingDialogFragment extends DialogFragment {

    private CustomRatingBar ratingBar;
    private ImageView closeButton;
    private LottieAnimationView animationView;
    private TextView submitButton;
    private int selectedRating;

    public static final String TAG = StringDecoder.decode("");

    /**
     * The argument bundle is empty, so no settings are passed to the fragment.
     */
    public static RatingDialogFragment newInstance() {
        RatingDialogFragment fragment = new RatingDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's title bar, and the app's DialogTheme supplies the
        // rest of the appearance.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating_dialog, container, false);
        ratingBar = view.findViewById(R.id.rating_bar);
        closeButton = view.findViewById(R.id.close);
        animationView = view.findViewById(R.id.animation_view);
        submitButton = view.findViewById(R.id.rate_btn);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                EventTracker.logEvent(StringDecoder.decode(""));
                getDialog().dismiss();
            }
        });

        // Only a user tap on a star reaches this listener; the intro animation's setRating calls
        // do not trigger it.
        ratingBar.setOnRatingChangeListener(new CustomRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChanged(int rating) {
                Log.d(StringDecoder.decode(""), StringDecoder.decode(""));
                showRatingFeedback(rating);
                selectedRating = rating;
                EventTracker.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode("") + rating);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                // selectedRating starts at 0, so the button does nothing until a star has been
                // tapped.
                if (selectedRating > 0 && selectedRating <= 5) {
                    handleRatingAction(selectedRating);
                    EventTracker.logEventWithValue(StringDecoder.decode(""), StringDecoder.decode("") + selectedRating);
                }
            }
        });
        startRatingAnimation();
        EventTracker.logEvent(StringDecoder.decode(""));
        return view;
    }

    private void showRatingFeedback(int rating) {
        if (rating >= 1 && rating <= 5) {
            // The animation name is built from a decoded prefix, the rating digit and a decoded
            // suffix, so each rating from 1 to 5 selects its own animation.
            String animationName = new StringBuffer(StringDecoder.decode("")).append(rating).append(StringDecoder.decode("")).toString();
            if (animationView != null) {
                animationView.setAnimation(animationName);
                animationView.setRepeatCount(0);
                animationView.playAnimation();
            }
        }
        // Ratings 4 and 5 switch the button to the blue background, and lower ratings get the
        // white one.
        if (rating >= 4) {
            submitButton.setBackgroundResource(R.drawable.blue_rate_btn_bg);
        } else {
            submitButton.setBackgroundResource(R.drawable.white_rate_btn_bg);
        }
    }

    private void handleRatingAction(int rating) {
        switch (rating) {
            case 5:
                openAppStore();
                break;
            case 4:
                shareApp(4);
                break;
            case 3:
                shareApp(3);
                break;
            case 2:
                shareApp(2);
                break;
            case 1:
                shareApp(1);
                break;
        }
        // The dialog is dismissed after the switch for any rating, including a value that matches
        // no case.
        getDialog().dismiss();
    }

    private void openAppStore() {
        Context context = getContext();
        Uri uri = Uri.parse(StringDecoder.decode("") + context.getPackageName());
        Intent goToMarket = new Intent(StringDecoder.decode(""), uri);

        // NO_HISTORY drops the store screen from the back stack once the user leaves it, and
        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // If no app handles the first intent, startActivity throws ActivityNotFoundException, and
        // a second intent built from a different decoded prefix and the same package name is
        // tried. A failure there is passed on to the caller.
        try {
            startActivitySafely(context, goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivitySafely(context, new Intent(StringDecoder.decode(""),
                    Uri.parse(StringDecoder.decode("") + context.getPackageName())));
        }
    }

    /**
     * Wraps the decoded action and URI in a system chooser titled with the share_via string, so
     * the user picks which app handles it.
     */
    private void shareApp(int rating) {
        Intent shareIntent = new Intent(StringDecoder.decode(""), Uri.fromParts(StringDecoder.decode(""), StringDecoder.decode(""), null));
        Intent chooser = Intent.createChooser(shareIntent, getContext().getResources().getString(R.string.share_via));
        startActivitySafely(getContext(), chooser);
    }

    private void startRatingAnimation() {
        // Animates linearly from 0 to 5.5 over one second and repeats once, so it runs twice.
        // Truncating each value gives 0 to 5 lit stars; for example, 3.7 lights three.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 5.5f);
        animator.setDuration(1000);
        animator.setRepeatCount(1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                Log.d(StringDecoder.decode(""), StringDecoder.decode("") + animatedValue);
                ratingBar.setRating((int) animatedValue);
            }
        });

        // Set an AnimatorListener to perform actions after animation ends
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When both passes end, the bar shows four stars. This changes only the display,
                // and selectedRating stays 0 until the user taps a star.
                ratingBar.setRating(4);
            }
        });

        animator.start();
    }

    /**
     * Used by both the store and the share paths. It returns without doing anything on a null
     * intent; otherwise it calls startActivity on the given context, so any exception reaches the
     * caller, and openAppStore relies on this for its fallback.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;

        context.startActivity(intent);
    }
}
