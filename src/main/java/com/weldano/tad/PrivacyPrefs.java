/*
 * Keeps the user's privacy-policy consent in one process-wide instance that wraps a
 * PrivacyPolicyManager. ensureReady loads the saved policy once per process and, when
 * prepareInitialPolicy asks for it, applies the latest policy from the ad server. It then reports
 * whether consent must be asked. showAgreement shows the consent dialog, and each answer records a
 * timestamp, updates the manager's state and flags, and saves them. reset drops the remembered
 * dialog so that the next request builds a new one.
 */
package com.weldano.tad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdItem;
import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.activity.AdHostActivity;
import com.weldano.tad.sdk.download.AdDownloader;
import com.weldano.tad.sdk.policy.DefaultPolicyInfo;
import com.weldano.tad.sdk.policy.PolicyInfo;
import com.weldano.tad.sdk.policy.VersionStatus;
import com.weldano.tad.sdk.view.DialogCallback;

import java.io.ByteArrayInputStream;
import java.util.Properties;

/**
 * 개인정보 취급방침 동의를 관리한다. (PrivacyPolicyManager 하나를 감싼 싱글턴)
 */
public final class PrivacyPrefs {

	/** 동의를 미루면 다시 묻기까지의 기간 */
	private static final long DISAGREE_PERIOD = 15L * 24 * 60 * 60 * 1000;

	private static PrivacyPrefs instance;

	/** 프로세스당 한 번만 정책을 확인한다. */
	private static boolean started;
	/**
	 * Result of the single load attempt. It stays false for the rest of the process if that load
	 * failed.
	 */
	private static boolean loaded;

	final PrivacyPolicyManager manager = new PrivacyPolicyManager();

	/**
	 * The last dialog built. A request that arrives while it is still showing does nothing.
	 */
	private AlertDialog dialog;

	private PrivacyPrefs() {
	}

	/**
	 * Created lazily under the class lock, so concurrent first calls get the same instance.
	 */
	public static synchronized PrivacyPrefs getInstance() {
		if (instance == null) {
			instance = new PrivacyPrefs();
		}
		return instance;
	}

	/**
	 * 저장된 정책을 읽고, 처음이면 광고 서버의 최신 정책과 비교한다.
	 * 
	 * @return 동의를 물어야 하면 true, 외장 메모리가 없으면 false
	 */
	public static synchronized boolean ensureReady() {
		PrivacyPolicyManager manager = getInstance().manager;
		// started is set before loading, so a failed load is not retried in this process.
		if (!started) {
			started = true;
			loaded = manager.loadPolicyData();
			// The server is asked only after a successful load. A failed fetch passes null to
			// applyPolicyResult.
			if (loaded && manager.prepareInitialPolicy()) {
				manager.applyPolicyResult(fetchPolicyInfo(manager.getPolicyInfo().getVersion()));
			}
		}
		// True only when the load succeeded, the disapprover flag is still set and no stop flag
		// was raised.
		return loaded && manager.disapproverFlag && !manager.stopFlag;
	}

	/**
	 * 광고 서버의 최신 정책(version, url, withdrawn)을 읽는다.
	 * 
	 * @return 실패하면 null
	 */
	private static PolicyInfo fetchPolicyInfo(String currentVersion) {
		// Any failure is logged and becomes null: a network error, a missing version property
		// (trim on null) or a version that is not a number.
		try {
			Properties result = new Properties();
			result.load(new ByteArrayInputStream(AdDownloader.download(AdConfig.getServerUrl("getLatestPolicyInfo.do"))));
			PolicyInfo info = new DefaultPolicyInfo();
			info.setVersion(result.getProperty("version").trim());
			info.setPolicyUrl(result.getProperty("url"));
			// Withdrawal takes priority over the version test. The versions are compared as
			// numbers, so server version 12 against a saved 9 gives RecentVersion, even though 12
			// sorts before 9 as text.
			if (Boolean.parseBoolean(result.getProperty("withdrawn"))) {
				info.setVersionStatus(VersionStatus.WithdrawerThroughCSCenter);
			} else if (Integer.parseInt(info.getVersion()) > Integer.parseInt(currentVersion)) {
				info.setVersionStatus(VersionStatus.RecentVersion);
			} else {
				info.setVersionStatus(VersionStatus.NoRecentVersion);
			}
			return info;
		} catch (Exception e) {
			AdLog.error("!E0171: failed to get the latest policy info", e);
			return null;
		}
	}

	/**
	 * @return 저장된 정책이 없으면 true
	 */
	static boolean needsInitialPolicy(String version) {
		// A null or empty version and the text 0 both mean that no policy was saved.
		return TextUtils.isEmpty(version) || "0".equals(version);
	}

	/** 동의 다이얼로그를 보여줄 차례로 표시한다. */
	public void showDialog(Activity activity) {
		// Nothing is shown here. isAgreementPending reports the flag until decide clears it.
		manager.pendingFlag = true;
	}

	public boolean isAgreementPending() {
		return manager.pendingFlag;
	}

	/**
	 * 동의 다이얼로그를 띄운다. 동의하면 callback 을 부르고, 거부하면 페이지를 닫는다.
	 */
	public synchronized void showAgreement(final Activity activity, final DialogCallback callback) {
		// While the earlier dialog is on screen, no second one is built.
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		final String url = manager.getPolicyInfo().getPolicyUrl();
		dialog = new AlertDialog.Builder(activity)
				.setTitle("개인정보 취급방침")
				.setMessage("광고 제공을 위한 개인정보 취급방침에 동의하십니까?\n" + url)
				.setCancelable(false)
				.setPositiveButton("동의", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The approval time in milliseconds is stored as text. isAgreed only
						// checks that some value is there.
						manager.setApprovalDate(String.valueOf(System.currentTimeMillis()));
						decide(PolicyState.AgreeingOnTerms);
						callback.onAgreed();
					}
				})
				.setNegativeButton("거부", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// Stores the time to ask again, now plus 15 days (1,296,000,000 ms), not
						// the time of the refusal.
						manager.setLastPopupDate(String.valueOf(System.currentTimeMillis() + DISAGREE_PERIOD));
						decide(PolicyState.DisagreeTerms);
						((AdHostActivity) activity).finishPage();
					}
				})
				.setNeutralButton("약관 보기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						// The button also closes the dialog without recording a decision. Because
						// the dialog is then no longer showing, the next showAgreement call builds
						// a new one.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				})
				.show();
	}

	private void decide(PolicyState state) {
		// Every answer clears the pending and disapprover flags, so ensureReady then returns
		// false. The result is saved at once.
		manager.state = state;
		manager.pendingFlag = false;
		manager.disapproverFlag = false;
		manager.savePolicyData();
	}

	/** 띄운 다이얼로그를 잊어, 다음 AggreementUi 에서 새로 띄우게 한다. */
	public static synchronized void reset() {
		PrivacyPrefs prefs = getInstance();
		if (prefs.dialog != null) {
			prefs.dialog.dismiss();
			prefs.dialog = null;
		}
	}

	/**
	 * @return 동의한 날짜가 있으면 true
	 */
	public static boolean isAgreed(Activity activity) {
		// Only the manager's stored approval date decides the result.
		return !TextUtils.isEmpty(getInstance().manager.getApprovalDate());
	}

	/** SDK 세션을 마친다: 이번 세션에서 정책이 결정되었으면 저장한다. */
	public static void applyAd(AdItem ad) {
		PrivacyPolicyManager manager = getInstance().manager;
		// Saves only when the manager reports a decision made in this session.
		if (manager.isDecided()) {
			manager.savePolicyData();
		}
	}
}
