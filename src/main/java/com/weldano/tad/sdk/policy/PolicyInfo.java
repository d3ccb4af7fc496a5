package com.weldano.tad.sdk.policy;

/**
 * 개인정보 취급방침의 버전과 약관 URL
 */
public interface PolicyInfo {

	String getPolicyUrl();

	void setPolicyUrl(String url);

	VersionStatus getVersionStatus();

	void setVersionStatus(VersionStatus status);

	String getVersion();

	void setVersion(String version);
}
