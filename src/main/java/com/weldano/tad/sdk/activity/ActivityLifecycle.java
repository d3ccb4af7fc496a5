/*
 * Lifecycle events that AdHostActivity passes to its page, each after the Activity's own super
 * call has run.
 */
package com.weldano.tad.sdk.activity;

import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 호스트 액티비티가 전달하는 라이프사이클 콜백
 */
interface ActivityLifecycle {

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onConfigurationChanged(Configuration newConfig);
}
