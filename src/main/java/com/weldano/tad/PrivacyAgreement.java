package com.weldano.tad;

/**
 * 광고 SDK 가 사용자에게 동의를 구하는 항목. 다이얼로그의 키는 이 값의 ordinal 이다.
 */
public enum PrivacyAgreement {
	PrivacyPolicy
}
