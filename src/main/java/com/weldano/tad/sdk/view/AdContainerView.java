package com.weldano.tad.sdk.view;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 전체 화면 광고를 담는 뷰
 */
public class AdContainerView extends FrameLayout {

	public AdContainerView(Context context) {
		super(context);
	}

	/**
	 * 닫힘 애니메이션을 재생한다. 끝나면 listener 가 광고 페이지를 닫는다.
	 */
	public void onDestroyViewLifeCycle(Animation.AnimationListener listener) {
		startAnimation(AnimationFactory.createExitAnimation(listener));
	}
}
