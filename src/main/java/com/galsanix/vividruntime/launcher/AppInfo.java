package com.galsanix.vividruntime.launcher;

/**
 * An installed game's data as its config.xml states it.
 */
public class AppInfo {
	public String appName;
	public String appUrl;
	public String versionCode;
	public String buildNo;
}
