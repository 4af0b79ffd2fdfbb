package com.zalredor.secretshoot.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalredor.secretshoot.googleV2.R;

import listener.AnimationListenerAdapter;

/**
 * Static helpers that animate a view's alpha or slide it in and out using animation resources.
 */
public abstract class ViewAnimations {

	/**
	 * fade to invisible
	 */
	public static void fadeOut(final View v, long duration,
                               Animator.AnimatorListener listener) {
		// Alpha runs from 1 to 0 only; the view's visibility is left as it is, so a faded view
		// still takes up layout space.
		final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);

		// The listener is attached before start() so it also receives the start callback.
		if (null != listener) {
			alphaAnimator.addListener(listener);
		}

		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (null == v) {
					return;
				}

				float value = (Float) animation.getAnimatedValue();

				v.setAlpha(value);
			}
		});

		alphaAnimator.setDuration(duration);

		alphaAnimator.start();
	}

	/**
	 * fade to visible
	 */
	public static void fadeIn(final View v, long duration) {
		final ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);

		alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (null == v) {
					return;
				}

				float value = (Float) animation.getAnimatedValue();
				
				v.setAlpha(value);
			}
		});

		alphaAnimator.setDuration(duration);
		alphaAnimator.start();
		// Visibility is set right after start() so the view appears already under the animator's
		// control.
		v.setVisibility(View.VISIBLE);
	}

	/**
	 * slide from bottom
	 */
	public static void slideInFromBottom(final View view) {
		final Animation anim = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.slide_in_from_bottom);
		anim.setAnimationListener(new AnimationListenerAdapter() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Visibility is switched in the start callback, so the view stays hidden until the
				// slide actually begins.
				view.setVisibility(View.VISIBLE);
			}

		});

		view.startAnimation(anim);
	}

	/**
	 * slide from top
	 */
	public static void slideInFromTop(final View view) {
		final Animation anim = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.slide_in_from_top);
		anim.setAnimationListener(new AnimationListenerAdapter() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
			}

		});

		view.startAnimation(anim);
	}

	/**
	 * slide out to bottom
	 */
	public static void slideOutToBottom(final View view) {
		final Animation anim = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.slide_out_to_bottom);
		anim.setAnimationListener(new AnimationListenerAdapter() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// GONE is applied only at the end; setting it earlier would make the view vanish
				// before it slides out.
				view.setVisibility(View.GONE);
			}

		});
		view.startAnimation(anim);
	}

	/**
	 * slide out to top
	 */
	public static void slideOutToTop(final View view) {
		final Animation anim = AnimationUtils.loadAnimation(view.getContext(),
				R.anim.slide_out_to_top);
		anim.setAnimationListener(new AnimationListenerAdapter() {

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

		});
		view.startAnimation(anim);
	}
}
