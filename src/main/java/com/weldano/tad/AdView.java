/*
 * A RelativeLayout that holds the banner and passes its view callbacks to the AdLoader it creates.
 * For state changes it calls the superclass first and then the loader. Input goes to the loader
 * first, and the superclass handles it only if the loader declines. The renderer reads back the ad
 * ID set here when it builds the banner request, and detaching from the window closes the loader.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 배너 광고 뷰. 뷰 콜백을 로더의 프로젝션 메소드로 전달한다.
 */
public class AdView extends RelativeLayout {

	private String adId;

	private final AdLoader loader;

	public AdView(Context context) {
		super(context);
		// One loader per view, and every callback below goes to it.
		loader = new AdLoader(this);
	}

	/**
	 * 배너 요청에 사용할 광고 ID 를 설정한다.
	 */
	public void setAdId(String id) {
		// The renderer reads the ID when it builds the banner URL, so it must be set before a
		// banner is requested. Until then the ID is null.
		this.adId = id;
	}

	String getAdId() {
		return adId;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		loader.dispatchSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		loader.dispatchWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		loader.dispatchFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The loader sees the key first, and RelativeLayout handles it only when the loader
		// returns false.
		return loader.dispatchKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return loader.dispatchKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The loader only decides whether the touch is consumed. It never receives the event
		// itself.
		return loader.dispatchTouchEvent() || super.onTouchEvent(event);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// loader is assigned only after super(context) returns, so this check covers a call made
		// while the superclass constructor is still running.
		if (loader != null) {
			loader.dispatchVisibility(visibility);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		loader.dispatchWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching from the window ends the loader's work for this view.
		loader.close();
	}
}
