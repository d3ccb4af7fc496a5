package com.weldano.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weldano.tad.sdk.policy.DefaultPolicyInfo;
import com.weldano.tad.sdk.policy.PolicyInfo;
import com.weldano.tad.sdk.policy.VersionStatus;
import com.weldano.tad.sdk.storage.PolicyKey;
import com.weldano.tad.sdk.storage.PolicyStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The decisions that the agreement flows rarely reach. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyManagerTest {

	@Test
	public void decisionsOutsideTheDialogFlows() throws Exception {
		new AdTestSupport();

		// No server answer and no stored terms URL: nothing to show, so never asked.
		PrivacyPolicyManager noUrl = new PrivacyPolicyManager();
		noUrl.applyPolicyResult(null);
		assertEquals(PolicyState.NoneNoWriting, noUrl.getState());
		assertTrue(noUrl.stopFlag);

		// A new version for a refuser whose 15 days are not over: decided, not asked.
		PrivacyPolicyManager refuser = new PrivacyPolicyManager();
		refuser.setLastPopupDate(String.valueOf(System.currentTimeMillis() + 86400000L));
		PolicyInfo recent = new DefaultPolicyInfo();
		recent.setVersionStatus(VersionStatus.RecentVersion);
		recent.setVersion("2");
		refuser.applyPolicyResult(recent);
		assertEquals(PolicyState.None, refuser.getState());
		assertFalse(refuser.disapproverFlag);
		assertTrue(refuser.isDecided());

		// An approver asked to withdraw: the approval is dropped when saved.
		PrivacyPolicyManager approver = new PrivacyPolicyManager();
		approver.setApprovalDate("1700000000000");
		approver.state = PolicyState.InquryToWitdrawTerms;
		approver.savePolicyData();
		assertEquals("", PolicyStorage.load().get(PolicyKey.PrivacyPolicyApprovalDate.toString()));
	}
}
