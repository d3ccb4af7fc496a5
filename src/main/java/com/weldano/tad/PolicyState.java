package com.weldano.tad;

/**
 * 개인정보 취급방침에 대한 이번 세션의 결정 상태
 */
enum PolicyState {
	None, AgreeingOnTerms, DisagreeTerms, InquryToWitdrawTerms, NoneNoWriting, InitialiPolicy
}
