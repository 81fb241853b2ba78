/*
 * Version record with an upgrade url, a description and a force flag; it has getters only and,
 * unlike the other models, is not Serializable.
 */
package com.sylator.android.common.mode;

/**
 * 版本信息，is_force 1 为强制升级
 */
public class VersionMode {

	private String version;
	private String upgrade_url;
	private String description;
	private int is_force;

	public String getVersion() {
		return version;
	}

	public String getUpgrade_url() {
		return upgrade_url;
	}

	public String getDescription() {
		return description;
	}

	public int getIs_force() {
		return is_force;
	}
}
