/*
 * Drives a full-page ad inside a host Activity. The constructor starts an AdActionThread that is
 * given the one-slot responseQueue. onCreate locks the orientation to the current screen shape,
 * posts the dialog to the UI thread, sets an AdContainerView as content and starts a
 * FullPageLoadThread. Responses reach the worker through dispatchAction and enqueue. finish only
 * dismisses the dialog and starts the container's destroy lifecycle, while release (via
 * onFullPageClosed) also clears views, frees the activity in AdManager, interrupts the worker and
 * empties the queue.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.weldano.tad.sdk.ActivityCallbacks;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdResponse;
import com.weldano.tad.sdk.view.AdContainerView;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class FullPageActivity implements ActivityLifecycle, ActivityCallbacks {

	// Current state
	BannerState state = BannerState.BannerNotShowed;

	// Handlers for connecting the message queue
	final Handler uiHandler;
	/**
	 * Capacity one: put blocks while an action is still waiting, so at most one action is queued
	 * at a time.
	 */
	final BlockingQueue responseQueue = new ArrayBlockingQueue(1);
	final AdActionThread asyncThread;

	// Controlling fields
	Activity activity;
	Dialog dialog;
	AdContainerView container;

	// Values
	int orientation;

	// SDK manager
	AdManager adManager;

	// Listener
	View.OnClickListener clickListener;
	DialogInterface.OnCancelListener cancelListener;

	// 해제 여부
	boolean released;

	public FullPageActivity(Activity activity) {
		this.uiHandler = new FullPageHandler(this);
		this.asyncThread = new AdActionThread(this, "T Ad Asynchronizer", responseQueue);
		this.clickListener = new FullPageClickListener(this);
		this.cancelListener = new FullPageCancelListener(this);
		this.animationListener = new FullPageAnimationListener(this);
		this.released = false;
		this.activity = activity;

		adManager = AdManager.getInstance();

		// Started in the constructor, so the worker exists before onCreate runs; only release
		// stops it.
		asyncThread.start();
	}

	// ----

	final void dismissDialog() {
		if (dialog == null) {
			return;
		}

		if (dialog != null) {
			// Dismissal happens only for a visible dialog and is posted with runOnUiThread, so
			// this may be called from a non-UI thread.
			if (dialog.isShowing()) {
				activity.runOnUiThread(new FullPageDismissRunnable(this));
			}
		}
	}

	static void dispatchAction(FullPageActivity page, AdResponse action) {
		page.enqueue(action);
	}

	static void onFullPageClosed(FullPageActivity page) {
		page.release();
	}

	/**
	 * Blocks while the slot is full; if the waiting thread is interrupted, the action is dropped
	 * and only logged.
	 */
	void enqueue(AdAction action) {
		try {
			responseQueue.put(action);
		} catch (InterruptedException e) {
			AdLog.error("!E0094: T Ad Connector failed", e);
		}
	}

	void release() {
		dismissDialog();
		released = true;
		container.removeAllViews();
		if (adManager != null) {
			adManager.releaseActivity(activity);
		}
		try {
			// Failures are logged rather than thrown, so the queue below is still cleared.
			if (asyncThread.isAlive()) {
				asyncThread.interrupt();
			}
		} catch (Throwable e) {
			AdLog.error("*adNetworking.interrupt()", e);
		}
		try {
			// Drops any action left in the single slot after the worker is interrupted.
			responseQueue.clear();
		} catch (Throwable e) {
			AdLog.error("*adNetworking.interrupt()", e);
		}
	}

	/**
	 * Unlike release, this leaves the worker thread, queue and AdManager registration untouched.
	 */
	public void finish() {
		// 광고 자체를 닫기만 한다.
		dismissDialog();
		container.onDestroyViewLifeCycle(animationListener);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// [1] 액티비티
		Activity activity = this.activity;
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// A 1080x1920 screen gives portrait, 1920x1080 gives landscape, and a square screen (equal
		// sides) also falls to landscape.
		if (dm.widthPixels < dm.heightPixels) {
			this.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			this.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		activity.setRequestedOrientation(this.orientation);

		// [2] 다이얼로그
		if (dialog == null) {
			activity.runOnUiThread(new FullPageShowRunnable(this));
		}

		// [3] 레이아웃
		this.container = new AdContainerView(activity);
		container.setOnClickListener(clickListener);

		activity.setContentView(container);
		// Started after setContentView so the container already exists when the load thread runs.
		new FullPageLoadThread(this).start();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed here, and onKeyUp returns true for every key.
				finish();
				result = true;
				break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	// ----

	private final Animation.AnimationListener animationListener;

}
