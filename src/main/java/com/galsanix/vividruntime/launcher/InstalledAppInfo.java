package com.galsanix.vividruntime.launcher;

/** AppInfo under another name. */
public class InstalledAppInfo extends AppInfo {
}
