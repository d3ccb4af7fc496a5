package com.weldano.tad;

import static com.weldano.tad.AdTestSupport.agreement;
import static com.weldano.tad.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.activity.AdHostActivity;
import com.weldano.tad.sdk.storage.PolicyKey;
import com.weldano.tad.sdk.storage.PolicyStorage;

import java.io.File;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

	private static final String WITHDRAWN = "253402272000184";

	private AdTestSupport support;
	private Activity caller;
	private ActivityController<AdHostActivity> controller;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		support = new AdTestSupport();
		caller = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** One run of the app's load(): true when the agreement dialog is asked. */
	private boolean run() throws Exception {
		support.restart();
		new AdLoader(caller).load();
		controller = AdTestSupport.startHost(caller);
		host = controller.get();
		await(() -> agreement() != null || host.isFinishing());
		return agreement() != null;
	}

	private void press(int button) {
		agreement().getButton(button).performClick();
		await(host::isFinishing);
	}

	private static String stored(PolicyKey key) {
		Hashtable data = PolicyStorage.load();
		return (data == null) ? null : (String) data.get(key.toString());
	}

	private static void store(PolicyKey key, String value) throws Exception {
		Hashtable data = PolicyStorage.load();
		data.put(key.toString(), value);
		PolicyStorage.save(data);
	}

	@Test
	public void firstRunAsksAndAgreeStoresTheServersPolicy() throws Exception {
		assertTrue(run());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());
		assertFalse(stored(PolicyKey.PrivacyPolicyApprovalDate).isEmpty());
		assertEquals("1", stored(PolicyKey.PrivacyPolicyVersion));
		assertEquals("http://127.0.0.1/privacy/terms.html", stored(PolicyKey.PrivacyPolicyTermsDetailUrl));

		assertFalse(run());
		assertTrue(await(host::isFinishing));

		support.write("getLatestPolicyInfo.do", "version=2\nurl=http://127.0.0.1/privacy/v2.html\n");
		assertTrue("new version asks an existing approver", run());
	}

	@Test
	public void disagreeHoldsForFifteenDaysThenAsksAgain() throws Exception {
		assertTrue(run());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(stored(PolicyKey.PrivacyPolicyApprovalDate).isEmpty());
		long next = Long.parseLong(stored(PolicyKey.PrivacyPolicyLastPopupDateShowed));
		assertTrue(next > System.currentTimeMillis() + 14L * 86400000);

		assertFalse(run());
		store(PolicyKey.PrivacyPolicyLastPopupDateShowed, String.valueOf(System.currentTimeMillis() - 1000));
		assertTrue(run());
	}

	@Test
	public void withdrawnApproverIsClearedAndNeverAskedAgain() throws Exception {
		assertTrue(run());
		press(AlertDialog.BUTTON_POSITIVE);
		support.write("getLatestPolicyInfo.do", "version=1\nurl=x\nwithdrawn=true\n");

		assertFalse(run());
		assertTrue(await(() -> WITHDRAWN.equals(stored(PolicyKey.PrivacyPolicyLastPopupDateShowed))));
		assertEquals("", stored(PolicyKey.PrivacyPolicyApprovalDate));
		support.write("getLatestPolicyInfo.do", "version=5\nurl=x\n");
		assertFalse(run());
	}

	@Test
	public void noStorageNeverAsksAndServerDownStillAsksANewcomer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(run());
		assertTrue(await(host::isFinishing));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		System.setProperty(AdConfig.SERVER_PROPERTY, new File(support.server, "down/").toURI().toString());
		assertTrue(run());
	}

	@Test
	public void termsOpensTheUrlAndResumeAsksAgain() throws Exception {
		assertTrue(run());
		agreement().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(await(() -> agreement() == null));
		Intent view = shadowOf(host).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/privacy/terms.html", view.getDataString());

		controller.pause().resume();
		assertTrue(await(() -> agreement() != null));
	}
}
