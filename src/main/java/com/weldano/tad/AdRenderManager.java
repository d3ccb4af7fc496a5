/*
 * Draws ads in one of two modes, chosen by the constructor. Banner mode is bound to a
 * RelativeLayout and a refresh Message. Context-only mode starts AdHostActivity for full-page ads
 * and for the privacy dialog. In banner mode, showBanner adds each banner (a house text bar or a
 * WebView) to the layout at a fixed dip height and queues a refresh one minute later. close
 * cancels the queued refreshes and removes the current banner. The view callbacks do nothing and
 * report every event as unconsumed.
 */
package com.weldano.tad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.activity.AdHostActivity;
import com.weldano.tad.sdk.view.webview.LocationBridge;

/**
 * 내장 광고 렌더러. 배너는 레이아웃에 그리고, 전체 화면 광고와 다이얼로그는 호스트 액티비티로 띄운다.
 */
public final class AdRenderManager {

	private Context context;
	private RelativeLayout layout;
	/**
	 * Template for the refresh requests, and its target handler and what code identify the
	 * refreshes that close cancels. It is null in context-only mode, where the banner methods
	 * cannot work.
	 */
	private Message refreshMessage;

	/** 배너 갱신 간격(ms)과 배너 높이(dip) */
	static final long REFRESH_INTERVAL = 60000L;
	private static final int BANNER_HEIGHT_DIP = 50;

	/** 보이고 있는 배너(하우스 배너 또는 웹뷰)와 웹뷰의 위치 브리지 */
	private View bannerView;
	private LocationBridge locationBridge;

	/** 배너 렌더러 */
	public AdRenderManager(RelativeLayout layout, Message message) {
		this.layout = layout;
		this.context = layout.getContext();
		this.refreshMessage = message;
	}

	/** 전체 화면 및 다이얼로그 렌더러 */
	public AdRenderManager(Context context) {
		this.context = context;
	}

	// [*] 배너

	void renderHouseBandBanner() {
		// A fallback banner that needs no network: a red bar with centred white text.
		TextView house = new TextView(context);
		house.setBackgroundColor(Color.rgb(0xE0, 0x30, 0x30));
		house.setTextColor(Color.WHITE);
		house.setGravity(Gravity.CENTER);
		house.setText("T ad");
		showBanner(house);
	}

	void requestNew() {
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// Kept so that close can stop it. Its being non-null also tells close that the current
		// banner is a WebView.
		this.locationBridge = new LocationBridge(webView);
		webView.addJavascriptInterface(this.locationBridge, LocationBridge.NAME);
		// The layout must be an AdView, because the ad ID is read from it. A null ID becomes the
		// text null in the URL.
		webView.loadUrl(AdConfig.getServerUrl("banner.html?adId=" + ((AdView) layout).getAdId()));
		showBanner(webView);
	}

	void close() {
		// Removing by what code cancels every queued refresh with that code on the handler, not
		// only the most recent one.
		refreshMessage.getTarget().removeMessages(refreshMessage.what);
		layout.removeView(bannerView);
		// The bridge is stopped before the WebView it was added to is destroyed.
		if (locationBridge != null) {
			locationBridge.stop();
			((WebView) bannerView).destroy();
		}
	}

	/** 배너를 레이아웃에 넣고 갱신 메시지의 복사본을 예약한다(보낸 메시지는 처리 후 재활용된다). */
	private void showBanner(View view) {
		// Converts dip to pixels and truncates: at density 2.0 the banner is 100 px high, and at
		// 1.5 it is 75 px.
		int height = (int) (BANNER_HEIGHT_DIP * context.getResources().getDisplayMetrics().density);
		layout.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height));
		this.bannerView = view;
		// Every showBanner call queues its own copy 60000 ms ahead, so the template itself is
		// never sent.
		refreshMessage.getTarget().sendMessageDelayed(Message.obtain(refreshMessage), REFRESH_INTERVAL);
	}

	// [*] 전체 화면 및 다이얼로그

	void showFull(int type) {
		startHost(new Intent(context, AdHostActivity.class).putExtra(AdHostActivity.EXTRA_FULL_PAGE, type));
	}

	void showDialog(int key) {
		startHost(new Intent(context, AdHostActivity.class).putExtra(AdHostActivity.EXTRA_DIALOG, key));
	}

	private void startHost(Intent intent) {
		// An Activity can start the host for a result within its own task. Any other context, such
		// as an application context, needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 0);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	// [*] 뷰 콜백: 배너는 입력을 소비하지 않는다.

	void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	}

	void setVisibility(int visibility) {
	}

	void onWindowVisibilityChanged(int visibility) {
	}

	/**
	 * Returning false lets AdView fall through to the standard RelativeLayout handling.
	 */
	boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	boolean onTouchEvent() {
		return false;
	}
}
