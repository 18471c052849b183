package com.dorronex.v3.analytics;

/**
 * Keys of an event's params map. Values are plain Objects, so each reader must know the expected
 * type. The email provider ignores params.
 */
public enum EventParam {

    REMOTE_ID, // the remote id when opening a remote
    LICENSE_KEY, // the identifying key for a license
    AUTOMATIC_SERVER, // if true, run in auto mode
    PLATFORM, // the platform for setting up a remote
    LICENSE_STATUS, // a string containing the license status
    CAMPAIGN, // the source campaign that brought the user to the app
    NETWORK, // a string containing the network name for the wifi network
    SERVER, // server in question
    INTERNET, // internet enabled in widget
    STATE, // before or after
    CATEGORY, // ir device selection category
    BRAND, // ir device selection brand
    MODEL, // ir device selection model
    IR_MODULE, // ir module in use
    HAS_CUSTOM // if remote has custom remote enabled
}
