package com.weldano.tad.sdk;

/**
 * 광고 서버가 내려준 광고 하나
 */
public abstract class AdItem {

	public abstract AdKind getType();
}
