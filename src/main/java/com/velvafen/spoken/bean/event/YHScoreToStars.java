/*
 * Fetches the star rules on the io scheduler and handles the answer on the main thread, where
 * StarsSubscriber picks a star count for scoreStr and addStars draws it. group, activity and
 * scoreStr must be set before showStars, since they are read only when the answer arrives.
 */
package com.velvafen.spoken.bean.event;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.velvafen.spoken.api.ApiManager;
import com.velvafen.spoken.bean.YHScoreToStarsModel;
import com.velvafen.spoken.mapper.YHScoreToStarsMapper;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Turns scoreStr into stars: the star rules come from mapresults.php, and that many star views
 * are put into group, built with activity. With isAnimation the stars scale in one after another.
 */
public class YHScoreToStars {
    public String scoreStr;
    public ViewGroup group;
    public Activity activity;
    public boolean isAnimation;

    private YHScoreToStarsMapper mapper = new YHScoreToStarsMapper();

    public void showStars() {
        ApiManager.getInstance().getDaDaApiService().GetScoreToStarsRule()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StarsSubscriber());
    }

    private void addStars(int starNum) {
        // Clears earlier stars, so a second call replaces them instead of adding more.
        group.removeAllViews();
        // 18 dp in pixels: 36 at a density of 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, activity.getResources().getDisplayMetrics());
        for (int i = 0; i < starNum; i++) {
            ImageView star = new ImageView(activity);
            star.setImageResource(android.R.drawable.btn_star_big_on);
            group.addView(star, new ViewGroup.LayoutParams(size, size));
            if (isAnimation) {
                ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(300);
                // Star i starts i × 300 ms in and takes 300 ms, scaling from its centre, so three
                // stars finish at 900 ms.
                animation.setStartOffset(i * 300);
                star.startAnimation(animation);
            }
        }
    }

    class StarsSubscriber extends Subscriber<String> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // On failure nothing is drawn, and group keeps its earlier children.
            e.printStackTrace();
        }

        @Override
        public void onNext(String s) {
            // A score such as "85" or "85.5" counts as 85; a score below every rule shows no star.
            int score = (int) Float.parseFloat(scoreStr);
            List<YHScoreToStarsModel> rules = mapper.parseStarsRules(s, score);
            // The first rule in the parsed list gives the count.
            addStars(rules.isEmpty() ? 0 : rules.get(0).starNum);
        }
    }
}
