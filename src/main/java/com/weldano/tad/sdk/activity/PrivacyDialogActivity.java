/*
 * Shows a privacy dialog inside a host Activity. The constructor starts a DialogAsyncThread that
 * is given a one-slot responseQueue. onCreate posts the dialog to the UI thread, installs a
 * transparent full-size LinearLayout and starts a PrivacyInitThread. The Back key and a pending
 * agreement are turned into DialogEvent messages on uiHandler. finish dismisses the dialog and
 * plays an exit animation once. release (via onPrivacyClosed) also clears views, frees the
 * activity in AdManager, interrupts the worker and empties the queue.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.weldano.tad.PrivacyPrefs;
import com.weldano.tad.sdk.ActivityCallbacks;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdResponse;
import com.weldano.tad.sdk.DialogEvent;
import com.weldano.tad.sdk.view.AnimationFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class PrivacyDialogActivity implements ActivityLifecycle, ActivityCallbacks {

	/**
	 * Set once by finish and never reset, so the exit animation can start only once per instance.
	 */
	private boolean finishing;
	/**
	 * Captured from PrivacyPrefs in onPause and consumed in onResume.
	 */
	private boolean agreementPending;
	
	// Current state
	DialogState state = DialogState.DialogNotShowed;

	// Handlers for connecting the message queue
	final Handler uiHandler;
	/**
	 * Capacity one: put blocks until the previous action has been taken out.
	 */
	final BlockingQueue responseQueue = new ArrayBlockingQueue(1);
	final DialogAsyncThread asyncThread;

	// Controlling fields
	Activity activity;
	Dialog dialog;
	LinearLayout container;

	// SDK manager
	AdManager adManager;

	// Listener
	DialogInterface.OnCancelListener cancelListener;

	public PrivacyDialogActivity(Activity activity) {
		this.finishing = false;
		this.agreementPending = false;
		this.uiHandler = new DialogHandler(this);
		this.asyncThread = new DialogAsyncThread(this, "T Ad Asynchronizer Dialog", responseQueue);
		this.cancelListener = new DialogCancelListener(this);
		this.animationListener = new PrivacyAnimationListener(this);
		this.activity = activity;

		adManager = AdManager.getInstance();

		asyncThread.start();
	}

	// ----

	final void showDialog() {
		// 다이얼로그가 이미 있으면 다시 만들지 않는다.
		if (dialog != null) {
			return;
		}

		// The dialog is created on the UI thread; this method returns before it exists.
		activity.runOnUiThread(new DialogShowRunnable(this));
	}

	static void dispatchAction(PrivacyDialogActivity page, AdResponse action) {
		page.enqueue(action);
	}

	static void onPrivacyClosed(PrivacyDialogActivity page) {
		page.release();
	}

	/**
	 * Blocks while the slot is full; an interrupted put loses the action and only logs it.
	 */
	void enqueue(AdAction action) {
		try {
			responseQueue.put(action);
		} catch (InterruptedException e) {
			AdLog.error("!E0188: T Ad Connector failed", e);
		}
	}

	final void dismissDialog() {
		if (dialog == null) {
			return;
		}

		if (dialog != null) {
			if (dialog.isShowing()) {
				activity.runOnUiThread(new DialogDismissRunnable(this));
			}
		}
	}

	/**
	 * Unlike FullPageActivity.release, no released flag is set here.
	 */
	void release() {
		dismissDialog();
		container.removeAllViews();
		if (adManager != null) {
			adManager.releaseActivity(activity);
		}
		try {
			if (asyncThread.isAlive()) {
				// Interrupt failures are logged, not thrown, so the queue is still cleared
				// afterwards.
				asyncThread.interrupt();
			}
		} catch (Throwable e) {
			AdLog.error("*adNetworking.interrupt()", e);
		}
		try {
			responseQueue.clear();
		} catch (Throwable e) {
			AdLog.error("*adNetworking.interrupt()", e);
		}
	}

	public void finish() {
		if (finishing) {
			return;
		}
		finishing = true;

		// 광고 자체를 닫기만 한다.
		dismissDialog();
		// The exit animation reports to animationListener; the dialog dismissal above is only
		// posted, so it may run after the animation starts.
		container.startAnimation(AnimationFactory.createExitAnimation(animationListener));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// [1] 액티비티
		Activity activity = this.activity;
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// [2] 다이얼로그
		this.showDialog();

		this.container = new LinearLayout(activity);
		// ARGB value with zero alpha, so the content area is fully transparent behind the dialog.
		container.setBackgroundColor(0x00000000);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		container.setLayoutParams(lp);

		activity.setContentView(container);
		// Started after setContentView so the container is in place when initialization runs.
		new PrivacyInitThread(this).start();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		AdLog.debug("PrivacyDialogActivity.onKeyDown");
		
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 앱의 종료 버튼을 소비하고 닫기 메시지를 보낸다.
				uiHandler.obtainMessage(DialogEvent.Close.ordinal()).sendToTarget();
				result = true;
				break;
		}
		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		AdLog.debug("PrivacyDialogActivity.OnKeyUp");
		// Returns false, unlike FullPageActivity, which consumes every key up.
		return false;
	}

	@Override
	public void onPause() {
		// Snapshot taken each time the activity pauses, so the flag reflects the state when the
		// user left.
		agreementPending = PrivacyPrefs.getInstance().isAgreementPending();
	}

	@Override
	public void onResume() {
		// Runs only if an agreement was pending at the last pause; the flag is cleared so a second
		// onResume without a new onPause does not post the agreement message again.
		if (agreementPending) {
			PrivacyPrefs.reset();
			// Sent after PrivacyPrefs.reset(), so the handler sees the preferences already reset.
			uiHandler.obtainMessage(DialogEvent.AggreementUi.ordinal()).sendToTarget();
			agreementPending = false;
		}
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
