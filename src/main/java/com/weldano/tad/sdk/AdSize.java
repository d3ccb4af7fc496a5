package com.weldano.tad.sdk;

/**
 * 요청할 광고의 크기
 */
public enum AdSize {
	FULL
}
