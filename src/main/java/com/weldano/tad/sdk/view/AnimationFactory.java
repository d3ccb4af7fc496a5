package com.weldano.tad.sdk.view;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public final class AnimationFactory {

	private static final long EXIT_DURATION = 300L;

	private AnimationFactory() {
	}

	/**
	 * 광고를 닫을 때의 페이드 아웃 애니메이션
	 */
	public static Animation createExitAnimation(Animation.AnimationListener listener) {
		Animation animation = new AlphaAnimation(1.0f, 0.0f);
		animation.setDuration(EXIT_DURATION);
		animation.setFillAfter(true);
		animation.setAnimationListener(listener);
		return animation;
	}
}
