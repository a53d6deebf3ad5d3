/*
 * Builds a five-star rating row from an inflated layout and reports taps to a single listener.
 * Once inflation finishes, initViews collects the five star ImageViews in order into a list,
 * resets them all to the unselected image and gives each one its own click handler. Tapping star N
 * lights the first N stars, dims the rest and passes N to the listener. setRating applies the same
 * highlighting from code but does not notify the listener. The star list exists only after
 * onFinishInflate, so setRating must not be called before then.
 */
package com.teltator.explorer.clean.files.manager.app.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bytedance.applog.tracker.Tracker;
import com.teltator.explorer.clean.files.manager.R;

import java.util.ArrayList;
import java.util.List;

public class CustomRatingBar extends LinearLayout {
    private ImageView firstStar;
    private ImageView secondStar;
    private ImageView thirdStar;
    private ImageView fourthStar;
    private ImageView fifthStar;
    /**
     * Index i holds star i+1, and every highlight loop depends on that order.
     */
    List<ImageView> stars;
    /**
     * Receives the 1–5 value on each star tap; it is set through setOnRatingChangeListener.
     */
    private OnRatingChangeListener ratingListener;

    /**
     * Only the XML constructor is provided, so this view is always created from a layout and
     * finishes setting up in onFinishInflate.
     */
    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        // Inflating with this as the root adds the star layout's views as children of this
        // LinearLayout, which is why the findViewById calls below can find them.
        inflate(getContext(), R.layout.activity_custom_rating_bar, this);
        stars = new ArrayList<>();
        firstStar = findViewById(R.id.star1);
        secondStar = findViewById(R.id.star2);
        thirdStar = findViewById(R.id.star3);
        fourthStar = findViewById(R.id.star4);
        fifthStar = findViewById(R.id.star5);
        stars.add(firstStar);
        stars.add(secondStar);
        stars.add(thirdStar);
        stars.add(fourthStar);
        stars.add(fifthStar);
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).setImageResource(R.mipmap.rating_not_selected_star);
        }
        // All five handlers repeat the same steps with their own count N: record the click with
        // the tracker, dim stars from index N onward, light indices 0 to N-1, then report N. For
        // this first star, N is 1.
        firstStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                for (int i = 1; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_not_selected_star);
                }
                for (int i = 0; i < 1; i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_selected_star);
                }
                ratingListener.onRatingChanged(1);
            }
        });
        secondStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                for (int i = 2; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_not_selected_star);
                }
                for (int i = 0; i < 2; i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_selected_star);
                }
                ratingListener.onRatingChanged(2);
            }
        });
        thirdStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                for (int i = 3; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_not_selected_star);
                }
                for (int i = 0; i < 3; i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_selected_star);
                }
                ratingListener.onRatingChanged(3);
            }
        });
        fourthStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                for (int i = 4; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_not_selected_star);
                }
                for (int i = 0; i < 4; i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_selected_star);
                }
                ratingListener.onRatingChanged(4);
            }
        });
        fifthStar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                for (int i = 5; i < stars.size(); i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_not_selected_star);
                }
                for (int i = 0; i < 5; i++) {
                    stars.get(i).setImageResource(R.mipmap.rating_selected_star);
                }
                ratingListener.onRatingChanged(5);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Building the children here, after this view has been inflated from XML, ensures the
        // stars exist before any click or setRating call.
        initViews();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.ratingListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating);
    }

    /**
     * rating is the number of lit stars and is expected to be 0–5: 0 dims all five, and 3 lights
     * indices 0–2 and dims indices 3–4.
     */
    public void setRating(int rating) {
        for (int i = rating; i < stars.size(); i++) {
            stars.get(i).setImageResource(R.mipmap.rating_not_selected_star);
        }
        for (int i = 0; i < rating; i++) {
            stars.get(i).setImageResource(R.mipmap.rating_selected_star);
        }
    }
}
