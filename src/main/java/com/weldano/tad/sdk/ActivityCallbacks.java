/*
 * Input events the host activity offers to its current page. Returning true marks the event as
 * consumed, and the activity then skips its own handling.
 */
package com.weldano.tad.sdk;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * 호스트 액티비티가 전달하는 입력 콜백
 */
public interface ActivityCallbacks {

	boolean onKeyDown(int keyCode, KeyEvent event);

	boolean onKeyUp(int keyCode, KeyEvent event);

	boolean onTouchEvent(MotionEvent event);
}
