package com.weldano.tad.sdk.policy;

public class DefaultPolicyInfo implements PolicyInfo {

	private String policyUrl;
	private VersionStatus versionStatus;
	private String version;

	public String getPolicyUrl() {
		return policyUrl;
	}

	public void setPolicyUrl(String url) {
		this.policyUrl = url;
	}

	public VersionStatus getVersionStatus() {
		return versionStatus;
	}

	public void setVersionStatus(VersionStatus status) {
		this.versionStatus = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
