/*
 * Holds the ad SDK's privacy-policy consent state for one session. loadPolicyData reads the stored
 * version, terms URL, approval date and last-popup date once. prepareInitialPolicy then decides a
 * state from that stored data alone and reports whether the policy server still has to be asked.
 * applyPolicyResult folds the server's answer into state, stopFlag, disapproverFlag and decided.
 * savePolicyData writes the result back once, picking which dates to store by state. The decision
 * methods read fields that only loadPolicyData or the setters fill, so loading has to come before
 * them.
 */
package com.weldano.tad;

import android.text.TextUtils;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.policy.DefaultPolicyInfo;
import com.weldano.tad.sdk.policy.PolicyInfo;
import com.weldano.tad.sdk.policy.VersionStatus;
import com.weldano.tad.sdk.storage.PolicyKey;
import com.weldano.tad.sdk.storage.PolicyStorage;

import java.util.GregorianCalendar;
import java.util.Hashtable;

final class PrivacyPolicyManager {

	/**
	 * Starts as a DefaultPolicyInfo. loadPolicyData fills it from storage and a RecentVersion
	 * answer overwrites it; its version and URL are what savePolicyData stores.
	 */
	private final PolicyInfo policyInfo;
	boolean disapproverFlag;
	/**
	 * Both dates are strings of epoch milliseconds, and null or empty means none. A non-numeric
	 * value makes Long.parseLong throw NumberFormatException in the deciding methods.
	 */
	private String approvalDate;
	private String lastPopupDate;
	PolicyState state;
	private boolean decided;	// Already decided in this session?
	boolean stopFlag = false;
	private boolean initializedFlag = false;
	boolean pendingFlag = false;
	/**
	 * Makes savePolicyData run only once per instance; later calls return at once.
	 */
	private boolean savedFlag = false;
	
	
	/**
	 * Ctor. for PrivacyPolicyManager
	 */
	PrivacyPolicyManager() {
		this.policyInfo = new DefaultPolicyInfo();
	}

	/**
	 * Only the sign of diff matters, so the day scaling does not change the result. A date one
	 * hour ahead gives about 0.04 (true), one hour back about -0.04 (false), and exactly now gives
	 * 0, which counts as future.
	 */
	private final static boolean isDateInFuture(final long dateMillis) {
		final float diff		// # of days
		    = (dateMillis - new GregorianCalendar().getTimeInMillis())/(86400000f);
		return (diff >= 0);
	}
	
	/**
	 * Has three outcomes: the marker value or a future date stops the session and returns true. A
	 * past date marks a disapprover and returns false so the caller keeps deciding. An empty date
	 * also returns false.
	 */
	private boolean decideFromLastPopup() {
		boolean decided = false;
		final String dtLastPopup = this.lastPopupDate;
		if(!TextUtils.isEmpty(dtLastPopup)) {
			final long lastPopupMillis = Long.parseLong(dtLastPopup);
			// If the lastPopup-date is equal/bigger than the permanent-withdrawer indicator
			if (lastPopupMillis >= 253402272000184L) {
				AdLog.debug("[pa-6]:doDecision.version.cur.permanentWithdrawer");
				this.state = PolicyState.NoneNoWriting;
				this.stopFlag = true;
				decided = true;
			}
			else if(isDateInFuture(lastPopupMillis)){
				AdLog.debug("[pa-5](diff[]>0):doDecision.version.cur.Disapprover");
				this.state = PolicyState.NoneNoWriting;
				this.stopFlag = true;
				decided = true;
			}
			else {
				AdLog.debug("[pa-8](diff[]<0):doDecision.version.cur.Disapprover");
				disapproverFlag = true;
				// Clearing the expired date lets the None, DisagreeTerms and InquryToWitdrawTerms
				// cases in savePolicyData store an empty popup date.
				this.lastPopupDate = null;
				// No decided=true here!
			}
		}
		return decided;
	}
	
	/**
	 * Applies the results of policy checking.
	 * 
	 * @param pResult			Parsing result of policy resource string(could be null)
	 */
	public final void applyPolicyResult(PolicyInfo pResult) {
		VersionStatus status;
		// A null result, which the connection-exception log marks, is handled exactly like
		// NoRecentVersion.
		if(pResult == null) {
			AdLog.debug("[pa-16]:doDecision.connection exception");
			status = VersionStatus.NoRecentVersion;
		} else {
			status = pResult.getVersionStatus();
		}
		
		switch(status){
			case NoRecentVersion:
				if (!TextUtils.isEmpty(this.approvalDate)){
					AdLog.debug("[pa-4]:doDecision.version.cur.existingApprover");
					this.state = PolicyState.InquryToWitdrawTerms;
					break;
				}else{
					if (!decideFromLastPopup()) {
						// Reached only when the last-popup date decided nothing. With no terms URL
						// to show, the session stops without writing; otherwise the user is
						// flagged as a disapprover.
						if (TextUtils.isEmpty(this.policyInfo.getPolicyUrl())) {
							state = PolicyState.NoneNoWriting;
							stopFlag = true;
							AdLog.debug("[pa-18]:doDecision.getPolicyUrl==null");
						}
						else 
						{
							disapproverFlag = true;
							AdLog.debug("[pa-8]:doDecision.disapprover.newbie");
							AdLog.debug("[pa-8]:doDecision.disapprover.notCheckedAboutTheAfter15");
						}
					}
					
				}
				break;
			case RecentVersion:
				this.decided = true;
				AdLog.debug("[pa-10]");

				// pResult is non-null here because a null result was mapped to NoRecentVersion
				// above.
				this.policyInfo.setPolicyUrl(pResult.getPolicyUrl());
				this.policyInfo.setVersionStatus(pResult.getVersionStatus());
				this.policyInfo.setVersion(pResult.getVersion());
				
				if (TextUtils.isEmpty(this.approvalDate)){
					AdLog.debug("[pa-10]:doDecision.version.new.existingDisapprover");
					AdLog.debug("[pa-10]:doDecision.version.new.newbie");
					final String dtLastPopup = this.lastPopupDate;
					if (TextUtils.isEmpty(dtLastPopup)){
						this.lastPopupDate = null;
						disapproverFlag = true;
					}
					else
					{ 
						final long lastPopupMillis = Long.parseLong(dtLastPopup);
						// A still-future popup date settles the session as None and keeps the date
						// for saving. A past one is cleared and flags a disapprover, as does an
						// empty one.
						if(isDateInFuture(lastPopupMillis)){
							this.decided = true;
							this.state = PolicyState.None;
						}
						else {
							this.lastPopupDate = null;
							disapproverFlag = true;
						}
					}
				}else{
					AdLog.debug("[pa-10]:doDecision.version.new.existingApprover");
					disapproverFlag = true;
				}
				break;
			case WithdrawerThroughCSCenter:
				AdLog.debug("[pa-51]:permanentWithdrawer");
				this.approvalDate = null;
				// Clears approval and stores the permanent-withdrawer marker so savePolicyData,
				// via the None case, persists it.
				this.lastPopupDate = "253402272000184";
				this.decided = true;
				this.state = PolicyState.None;
				break;
			default:
				
				// Any other status stops the session with no writing.
				AdLog.debug("[pa-100]doDecision exception");
				this.state = PolicyState.NoneNoWriting;
				this.stopFlag = true;
				break;
		}
		
	}

	/**
	 * @return	The policy information of this session.
	 */
	public final PolicyInfo getPolicyInfo() {
		return policyInfo;
	}

	/**
	 * @param approvalDate the approvalDate to set
	 */
	public final void setApprovalDate(String approvalDate) {
		this.approvalDate = approvalDate;
	}

	public final void setDecided() {
		this.decided = true;
	}

	/**
	 * @param lastPopupDate the lastPopupDate to set
	 */
	public final void setLastPopupDate(String lastPopupDate) {
		this.lastPopupDate = lastPopupDate;
	}

	/**
	 * Loads only once; a repeat call returns true even if the first call returned false.
	 */
	public final boolean loadPolicyData() {
		if(initializedFlag){
			return true;
		} else {
			initializedFlag = true;
		}

		// Load stored Policy Data
		final Hashtable data = PolicyStorage.load();
		final boolean sdCardEnabled = PolicyStorage.isSdCardAvailable();

		// No stored data and no SD card: state None and false. With an SD card, version "0" is set
		// and the other fields stay unset.
		if(data == null && !sdCardEnabled) {
			// Not SD-Card environment.
			this.state = PolicyState.None;
			AdLog.debug("[pa-17]initData:TermsQueryMode.NONE");
			return false;
		} else if(data == null && sdCardEnabled) {
			// SD-Card environment but no stored data
			AdLog.debug("[pa-57]data is null, but sdcard is available");

			String currentVersion = "0";

			this.policyInfo.setVersion(currentVersion);
			return true;
		}

		// Get-from stored data and fill into member field

		// Gets master version value
		final String privacyVersion = (String) data.get(PolicyKey.PrivacyPolicyVersion.toString());
		// Missing or empty stored version falls back to "0", matching the no-data case.
		final String currentVersion = !TextUtils.isEmpty(privacyVersion)?privacyVersion:"0";
		// current version
		this.policyInfo.setVersion(currentVersion);
		// URL
		final String policyUrl
			= (String) data.get(PolicyKey.PrivacyPolicyTermsDetailUrl.toString());
		this.policyInfo.setPolicyUrl(policyUrl);
		// dateApproval
		this.approvalDate
			= (String) data.get(PolicyKey.PrivacyPolicyApprovalDate.toString());
		// dateLastPopup
		this.lastPopupDate
			= (String) data.get(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString());
		
		AdLog.debug("init.policy.version:"+currentVersion);
		AdLog.debug("init.policy.url:"+policyUrl);
		AdLog.debug("init.policy.dataApproval:"+this.approvalDate);
		AdLog.debug("init.policy.dateLastPopup:"+this.lastPopupDate);
		AdLog.debug("init.policy.hash:"+data);

		return true;
	}

	public final void savePolicyData() {
		if(savedFlag)
			return;
		savedFlag = true;
		
		final Hashtable data = new Hashtable();
		final String ver = this.policyInfo.getVersion();	// saves the current version
		if(!TextUtils.isEmpty(ver))
			data.put(PolicyKey.PrivacyPolicyVersion.toString(), ver);
		final String url = this.policyInfo.getPolicyUrl();
		if(!TextUtils.isEmpty(url))
			data.put(PolicyKey.PrivacyPolicyTermsDetailUrl.toString(), url);
		try{
			// Switching on a null state throws NullPointerException inside the try, so nothing is
			// saved and only the error is logged. States not listed keep just version and URL.
			switch(this.state) {
			case None:
				final boolean lastPopupExists = !TextUtils.isEmpty(this.lastPopupDate);
				if(!lastPopupExists)
					data.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				else
					data.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString()
						, this.lastPopupDate);
				if(TextUtils.isEmpty(this.approvalDate))
					data.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				else
					data.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), this.approvalDate);
				break;
			// Agreement keeps the approval date and blanks the popup date; the disagree and
			// withdraw cases do the reverse.
			case AgreeingOnTerms:
				data.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), this.approvalDate);
				data.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				break;
			case DisagreeTerms:
				data.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				if(TextUtils.isEmpty(this.lastPopupDate))
					data.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				else
					data.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(),
							this.lastPopupDate);
				break;
			case InquryToWitdrawTerms:
				data.put(PolicyKey.PrivacyPolicyApprovalDate.toString(), "");
				if(TextUtils.isEmpty(this.lastPopupDate))
					data.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString(), "");
				else
					data.put(PolicyKey.PrivacyPolicyLastPopupDateShowed.toString()
							, this.lastPopupDate);
				break;
			default:
				break;
			}

			// sync. save
			PolicyStorage.save(data);
		}catch(final Throwable t) {
			AdLog.error("!E0170:SdkContext.endSynchronized: invalid message about info-response", t);
		}
		AdLog.debug("end.policy.hash:"+data);
	}

	/**
	 * Decides the state from the stored data alone.
	 *  
	 * @return				False if the last popup date already decided it; true if the policy server is to be asked.
	 */
	public final boolean prepareInitialPolicy() {
		// A last-popup decision (withdrawer or future date) ends preparation with false, so the
		// server is not asked.
		if(decideFromLastPopup())
			return false;
		
		boolean initialPolicy;
		// When PrivacyPrefs reports the stored version needs an initial policy, the state becomes
		// InitialiPolicy and the user is a disapprover. Otherwise the state follows the approval
		// date.
		if(PrivacyPrefs.needsInitialPolicy(this.policyInfo.getVersion())){
			//NoPreferenceFile(Suspicious session)case
			this.state = PolicyState.InitialiPolicy;
			this.policyInfo.setPolicyUrl("0");
			this.policyInfo.setPolicyUrl("http://203.0.113.10:80/getLatestPolicyInfo.do");
			disapproverFlag = true;
			initialPolicy = true;
		} else {
			initialPolicy = false;
		}
		
		if(!initialPolicy)
		{
			//newbie
			if(TextUtils.isEmpty(this.approvalDate)) 
			{
				this.state = PolicyState.None;
			}else { //credential
				this.state = PolicyState.InquryToWitdrawTerms;
			}
		}
		return true;
	}

	public final PolicyState getState() {
		return state;
	}

	public final String getApprovalDate() {
		return approvalDate;
	}

	public final String getLastPopupDate() {
		return lastPopupDate;
	}

	/**
	 * Checks if this session has already been decided about the state of Policy.
	 * @return	True if already been decided.
	 */
	public final boolean isDecided() {
		return decided;
	}
}
