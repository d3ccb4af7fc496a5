package com.weldano.tad.sdk.storage;

/**
 * 저장되는 개인정보 취급방침 값의 키
 */
public enum PolicyKey {
	PrivacyPolicyVersion, PrivacyPolicyTermsDetailUrl, PrivacyPolicyApprovalDate, PrivacyPolicyLastPopupDateShowed
}
