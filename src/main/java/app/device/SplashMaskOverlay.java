/*
 * A process-wide singleton that covers a parent ViewGroup with a full-size view drawn from the
 * launcher_mask drawable, then fades it out over 500 ms and detaches it. attachTo must run before
 * fadeOutAndRemove; the single overlayView field links the two, and removal clears it so a second
 * fade call does nothing. Calling attachTo again overwrites the field, and the earlier overlay
 * stays in its parent.
 */
package app.device;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

/**
 * 启动背景遮罩，调用fadeOutAndRemove()后淡出并移除
 *
 */
public class SplashMaskOverlay {

    /**
     * overlayView holds a View and so its Activity, reachable from this static instance until the
     * fade completes and clears the field.
     */
    @SuppressLint("StaticFieldLeak")
    private static SplashMaskOverlay sInstance = new SplashMaskOverlay();

    private View overlayView;

    public static SplashMaskOverlay getInstance() {
        return sInstance;
    }

    /**
     * Layout params are built to match the parent type; other parents receive the RelativeLayout
     * params already set on the root in createLayout, which addView converts if the parent rejects
     * them.
     */
    public void attachTo(Activity activity, ViewGroup parent) {
        overlayView = createLayout(activity);
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER
            );
            parent.addView(overlayView, layoutParams);
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            // With MATCH_PARENT height, bottom alignment still fills the whole parent.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            parent.addView(overlayView, layoutParams);
        } else {
            parent.addView(overlayView);
        }
    }

    private View createLayout(Activity activity) {
        RelativeLayout root = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(layoutParams);
        root.setBackgroundResource(R.drawable.launcher_mask);
        return root;
    }

    /**
     * Returns quietly when nothing was attached or the overlay is no longer in a parent.
     */
    public void fadeOutAndRemove() {
        if (overlayView == null) {
            return;
        }
        if (overlayView.getParent() == null) {
            return;
        }
        // Alpha animates from its current value to 0 over 500 ms; removal happens only in
        // onAnimationEnd.
        overlayView.animate()
                .alpha(0f)
                .setDuration(500)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Rechecked because during the 500 ms the field may be replaced or the
                        // view detached elsewhere.
                        if (overlayView == null) {
                            return;
                        }
                        if (overlayView.getParent() == null) {
                            return;
                        }
                        ((ViewGroup) overlayView.getParent()).removeView(overlayView);
                        // Clearing lets a later fadeOutAndRemove return early and drops the
                        // reference to the view.
                        overlayView = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                })
                .start();
    }
}
