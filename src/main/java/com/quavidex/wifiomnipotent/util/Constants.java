/*
 * Shared string keys for intent extras and event names, plus a compile-time switch that turns UDP
 * debugging on or off.
 */
package com.quavidex.wifiomnipotent.util;

public class Constants {

    public static final String EXTRA_UUID = "EXTRA_UUID";
    public static final String EXTRA_IP = "EXTRA_IP";
    public static final boolean DEBUG_UDP = false;
    public static final String EVENT_FINISH_SEARCH = "EVENT_FINISH_SEARCH";
    public static final String EVENT_DEVICE_ADDED_BYUDP = "EVENT_DEVICE_ADDED_BYUDP";
    public static final String EVENT_DEVICE_REMOVE = "EVENT_DEVICE_REMOVE";

}
