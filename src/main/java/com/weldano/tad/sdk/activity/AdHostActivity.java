/*
 * Hosts one SDK page per launch, chosen in onCreate from the intent: the privacy dialog page when
 * the dialog extra is present, and otherwise a full-page ad. One page object receives both the
 * lifecycle and the input calls. Lifecycle calls reach the page after the Activity's own handling.
 * Input reaches the page first, and the Activity handles it only when the page does not consume
 * it.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.ActivityCallbacks;

/**
 * 전체 화면 광고(FullPageActivity)와 개인정보 취급방침 다이얼로그(PrivacyDialogActivity)를 띄우는 액티비티.
 * 인텐트에 따라 페이지를 만들고 라이프사이클과 입력 콜백을 전달한다.
 */
public class AdHostActivity extends Activity {

	/** 전체 화면 광고의 종류(int) */
	public static final String EXTRA_FULL_PAGE = "com.weldano.tad.FULL_PAGE";

	/** 다이얼로그의 키(int, PrivacyAgreement 의 ordinal) */
	public static final String EXTRA_DIALOG = "com.weldano.tad.DIALOG";

	private ActivityLifecycle lifecycle;
	private ActivityCallbacks callbacks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the presence of the dialog extra decides the page. Its value and the full-page type
		// are read, if at all, by the page itself.
		if (getIntent().hasExtra(EXTRA_DIALOG)) {
			PrivacyDialogActivity page = new PrivacyDialogActivity(this);
			lifecycle = page;
			callbacks = page;
		} else {
			FullPageActivity page = new FullPageActivity(this);
			lifecycle = page;
			callbacks = page;
		}
		// The page is built before any other callback can arrive, so every later lifecycle call
		// finds one.
		lifecycle.onCreate(savedInstanceState);
	}

	/**
	 * 페이지를 닫는다. (동의 거부)
	 */
	public void finishPage() {
		// Closing is left to the page. PrivacyPrefs calls this when the user refuses consent.
		if (lifecycle instanceof FullPageActivity) {
			((FullPageActivity) lifecycle).finish();
		} else {
			((PrivacyDialogActivity) lifecycle).finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycle.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		lifecycle.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		lifecycle.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		lifecycle.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		lifecycle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When the page returns true the key is consumed. Otherwise the default Activity handling,
		// such as Back, applies.
		return callbacks.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return callbacks.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return callbacks.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
