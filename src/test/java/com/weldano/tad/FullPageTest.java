package com.weldano.tad;

import static com.weldano.tad.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.storage.PolicyKey;
import com.weldano.tad.sdk.storage.PolicyStorage;

import java.io.File;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FullPageTest {

	private AdTestSupport support;
	private Activity caller;

	@Before
	public void setUp() throws Exception {
		support = new AdTestSupport();
		Hashtable<String, String> agreed = new Hashtable<String, String>();
		agreed.put(PolicyKey.PrivacyPolicyVersion.toString(), "1");
		agreed.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), "1700000000000");
		PolicyStorage.save(agreed);
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private Activity show() {
		new AdLoader(caller).show(0);
		return AdTestSupport.startHost(caller).get();
	}

	private static ImageView image(Activity host) {
		ViewGroup container = (ViewGroup) host.findViewById(android.R.id.content);
		ViewGroup page = (ViewGroup) container.getChildAt(0);
		return page.getChildCount() == 0 ? null : (ImageView) page.getChildAt(0);
	}

	private static Bitmap shown(Activity host) {
		await(() -> image(host) != null || host.isFinishing());
		return image(host) == null ? null : ((BitmapDrawable) image(host).getDrawable()).getBitmap();
	}

	private static boolean workerAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("T Ad Asynchronizer") && t.isAlive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void showDrawsTheImageForTheScreenAndBackClosesWithBannerShowed() {
		Activity host = show();
		Bitmap bitmap = shown(host);
		assertTrue("portrait image", bitmap.getHeight() > bitmap.getWidth());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof ProgressDialog);
		assertFalse(loading.isShowing());
		assertTrue("next ad fetched", await(() -> AdManager.getCurrentAd() != null));

		host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(await(host::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertEquals("BannerShowed", shadowOf(host).getResultIntent().getAction());
		assertTrue(await(() -> !workerAlive()));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeScreenShowsTheLandscapeImageAndATapCloses() {
		Activity host = show();
		Bitmap bitmap = shown(host);
		assertTrue(bitmap.getWidth() > bitmap.getHeight());

		image(host).performClick();
		assertTrue(await(host::isFinishing));
		assertEquals("BannerShowed", shadowOf(host).getResultIntent().getAction());
	}

	@Test
	public void policyNotAgreedAsksFirstAndAgreeGoesOnToTheAd() throws Exception {
		PolicyStorage.save(new Hashtable<String, String>());
		Activity host = show();
		assertTrue(await(() -> AdTestSupport.agreement() != null));
		AdTestSupport.agreement().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(shown(host).getHeight() > 0);
		image(host).performClick();
		assertTrue(await(host::isFinishing));
	}

	@Test
	public void pageClosesByItselfWithoutImageUsableAdOrPayload() throws Exception {
		assertTrue(new File(support.server, "portrait.png").delete());
		Activity host = show();
		assertEquals(null, shown(host));
		assertTrue(await(host::isFinishing));
		assertEquals("BannerNotShowed", shadowOf(host).getResultIntent().getAction());

		support.write("full-ad.properties", "kind=Video\nportrait=portrait.png\n");
		host = show();
		assertTrue(await(host::isFinishing));
		assertEquals("BannerNotShowed", shadowOf(host).getResultIntent().getAction());

		assertTrue(new File(support.server, "payload.properties").delete());
		host = show();
		assertTrue(await(host::isFinishing));
		assertEquals("BannerNotShowed", shadowOf(host).getResultIntent().getAction());
	}
}
