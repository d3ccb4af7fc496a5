package com.weldano.tad.sdk;

/**
 * 광고 작업 쓰레드의 큐에 들어가는 동작
 */
public interface AdAction {
}
