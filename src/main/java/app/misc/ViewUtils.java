/*
 * Runs short view animations and toggles scrolling. Fades and slides run for 200 ms on each view's
 * own ViewPropertyAnimator. Shown views start as VISIBLE, and fadeOut and slideOut end with the
 * view GONE. Each call sets a new listener on that animator, which replaces any listener set by an
 * earlier call on the same view.
 */
package app.misc;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ViewUtils {
  public static void fadeIn(View v) {
    fadeIn(v, null);
  }

  /**
   * Alpha is set to 0 first so the fade always starts from transparent; animListener may be null.
   */
  public static void fadeIn(View v, AnimationEndListener animListener) {
    v.setVisibility(View.VISIBLE);
    v.setAlpha(0.0f);
    v.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (animListener != null) animListener.onEnd();
        super.onAnimationEnd(animation);
      }
    }).alpha(1.0f);
  }

  public static void fadeOut(View v) {
    fadeOut(v, null);
  }

  /**
   * The listener runs before the view becomes GONE, so it still sees the view as visible.
   */
  public static void fadeOut(View v, AnimationEndListener animListener) {
    v.setAlpha(1.0f);
    v.animate().setDuration(200).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        if (animListener != null) animListener.onEnd();
        v.setVisibility(View.GONE);
        super.onAnimationEnd(animation);
      }
    }).alpha(0.0f);
  }

  /**
   * Starts one view height below its resting place. The height is read now, so an unmeasured view
   * of height 0 only fades in.
   */
  public static void slideIn(View v) {
    v.setVisibility(View.VISIBLE);
    v.setAlpha(0.0f);
    v.setTranslationY(v.getHeight());

    v.animate().setDuration(200).translationY(0).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
      }
    }).alpha(1.0f).start();
  }

  /**
   * Moves down by its own height while fading out, then becomes GONE.
   */
  public static void slideOut(View v) {
    v.setVisibility(View.VISIBLE);
    v.setAlpha(1.0f);
    v.setTranslationY(0);

    v.animate().setDuration(200).translationY(v.getHeight()).setListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        v.setVisibility(View.GONE);
        super.onAnimationEnd(animation);
      }
    }).alpha(0.0f).start();
  }

  /**
   * Touches that reach the scroll view itself are swallowed, so it stops scrolling while its
   * children still get their clicks.
   */
  public static void disableScroll(NestedScrollView v) {
    v.setOnTouchListener((view, event) -> true);
  }

  /**
   * Removing the listener restores normal touch handling after disableScroll.
   */
  public static void enableScroll(NestedScrollView v) {
    v.setOnTouchListener(null);
  }

  public interface AnimationEndListener {
    void onEnd();
  }
}
