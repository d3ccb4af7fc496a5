package com.weldano.tad.sdk.view.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.view.webview.location.LocationTracker;

import org.json.JSONObject;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 배너 웹뷰에 자바스크립트 인터페이스(NAME)로 추가된다. 페이지의 요청으로 LocationTracker 를 UI 스레드에서 실행하고
 * 위치 문자열을 페이지의 onTadLocation(location) 함수로 전달한다.
 */
public final class LocationBridge implements LocationCallback {

	/** 페이지에서 보이는 인터페이스 이름 */
	public static final String NAME = "tadLocation";

	private final WebView webView;
	private LocationTracker tracker;

	public LocationBridge(WebView webView) {
		this.webView = webView;
	}

	/**
	 * @param fieldMask 위치 문자열에 덧붙일 항목: 주소(1), 시간(2), 속도(4), 방향(8)
	 * @param interval 위치 갱신 간격(ms)
	 * @return 위치 제공자나 권한이 없으면 false
	 */
	@JavascriptInterface
	public boolean start(final int fieldMask, final int interval) {
		return Boolean.TRUE.equals(runOnUiThread(new Callable<Boolean>() {
			public Boolean call() {
				stopTracker();
				tracker = new LocationTracker(webView.getContext(), LocationBridge.this);
				tracker.setFieldMask(fieldMask);
				tracker.setInterval(interval);
				return tracker.start();
			}
		}));
	}

	@JavascriptInterface
	public void stop() {
		runOnUiThread(new Callable<Boolean>() {
			public Boolean call() {
				stopTracker();
				return true;
			}
		});
	}

	@Override
	public void onLocation(String location) {
		webView.loadUrl("javascript:onTadLocation(" + JSONObject.quote(location) + ")");
	}

	private void stopTracker() {
		if (tracker != null) {
			tracker.stop();
			tracker = null;
		}
	}

	/** 자바스크립트 호출은 웹뷰의 스레드에서 오므로 UI 스레드에서 실행하고 결과를 기다린다. */
	private Boolean runOnUiThread(Callable<Boolean> call) {
		FutureTask<Boolean> task = new FutureTask<Boolean>(call);
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			new Handler(Looper.getMainLooper()).post(task);
		}
		try {
			return task.get();
		} catch (Exception e) {
			AdLog.error("!E0116: location bridge failed", e);
			return false;
		}
	}
}
