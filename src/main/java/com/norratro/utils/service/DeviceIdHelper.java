package com.norratro.utils.service;

/**
 * DeviceUtil under another name.
 */
public final class DeviceIdHelper extends DeviceUtil {
}
