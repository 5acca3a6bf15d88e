/*
 * A singleton that hands out the device-info string by delegating each call to
 * DeviceInfo.INSTANCE, adding no logic of its own.
 */
package com.jalsafen.request.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jalsafen.util.DeviceInfo;

import proguard.annotation.Keep;
import proguard.annotation.KeepName;
import proguard.annotation.KeepPublicClassMemberNames;
import proguard.annotation.KeepPublicClassMembers;

/**
 * The device information that requests and web pages send, as DeviceInfo builds it.
 */
@Keep
@KeepName
@KeepPublicClassMemberNames
@KeepPublicClassMembers
public class DeviceInfoUtil {

    public static final DeviceInfoUtil INSTANCE = new DeviceInfoUtil();

    /**
     * Private so that INSTANCE stays the only object, and callers reach the method through it.
     */
    private DeviceInfoUtil() {
    }

    @NonNull
    public String getDeviceInfo(@NonNull Context context) {
        return DeviceInfo.INSTANCE.getDeviceInfo(context);
    }
}
