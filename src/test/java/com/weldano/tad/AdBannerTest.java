package com.weldano.tad;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import co.kr.renmelor.MidasActivity;
import co.kr.renmelor.constant.IntentDataConstant;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.view.webview.LocationBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

/** The SKT banner over the game screen. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

	private final String server = new File("stubs/adserver").toURI().toString();

	@Before
	public void pointAtStandIn() {
		System.setProperty(AdConfig.SERVER_PROPERTY, server);
	}

	/** MidasActivity as SKTActivity starts it; the AdView over the game, or null. */
	private static AdView game(String adId, String carrier) {
		Intent intent = new Intent().putExtra(IntentDataConstant.MODULE_NAME, "HeroesLore5")
				.putExtra(IntentDataConstant.WIPI_SCREEN_WIDTH, 240).putExtra(IntentDataConstant.WIPI_SCREEN_HEIGHT, 400)
				.putExtra(IntentDataConstant.MAGNIFICATION, 2.0f)
				.putExtra(IntentDataConstant.EXTRA_AD_ID, adId).putExtra(IntentDataConstant.EXTRA_CARRIER, carrier);
		ViewGroup content = Robolectric.buildActivity(MidasActivity.class, intent).setup().get().findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof AdView) {
				return (AdView) content.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits for RenderThread's message, then runs the main looper for the given time. */
	private static void run(AdView adView, long millis) throws InterruptedException {
		for (int i = 0; i < 200 && adView.getChildCount() == 0 && adView.isAttachedToWindow(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void bannerShowsHouseBannerThenServerPageAndRefreshes() throws Exception {
		AdView adView = game("AX00001", "skt");
		run(adView, 0);
		assertEquals("T ad", ((TextView) adView.getChildAt(0)).getText().toString());

		run(adView, AdRenderManager.REFRESH_INTERVAL);
		WebView page = (WebView) adView.getChildAt(0);
		assertEquals(1, adView.getChildCount());
		assertEquals(server + "banner.html?adId=AX00001", shadowOf(page).getLastLoadedUrl());
		assertNotNull(shadowOf(page).getJavascriptInterface(LocationBridge.NAME));

		run(adView, AdRenderManager.REFRESH_INTERVAL);
		assertEquals(1, adView.getChildCount());
		assertNotSame(page, adView.getChildAt(0));
		assertEquals(server + "banner.html?adId=AX00001", shadowOf((WebView) adView.getChildAt(0)).getLastLoadedUrl());
	}

	@Test
	public void noBannerWithoutAdIdOrForAnotherCarrier() {
		assertNull(game("", "SKT"));
		assertNull(game("AX00001", "KT"));
	}

	@Test
	public void bannerLeavingTheWindowRefreshesNoMore() throws Exception {
		AdView adView = game("AX00001", "SKT");
		run(adView, 0);
		ViewGroup content = (ViewGroup) adView.getParent();
		content.removeView(adView);
		run(adView, 2 * AdRenderManager.REFRESH_INTERVAL);
		assertEquals(0, adView.getChildCount());

		// 첫 렌더 메시지 전에 창을 떠나도 닫힌다(붙이고 떼기는 바로 전달된다).
		AdView early = new AdView(content.getContext());
		content.addView(early);
		content.removeView(early);
	}
}
