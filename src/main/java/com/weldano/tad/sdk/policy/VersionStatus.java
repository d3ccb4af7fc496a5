package com.weldano.tad.sdk.policy;

public enum VersionStatus {
	NoRecentVersion, RecentVersion, WithdrawerThroughCSCenter
}
