package com.dorronex.v3.analytics;

/**
 * Constant names double as preference keys for the first-time flag, so renaming a constant resets
 * it. The email provider sends a "connected" flag only on the first CONNECTED.
 */
public enum AnalyticsEvent {

    // Welcome screen
    WELCOME, // start screen
    WELCOME_LOGIN, // go to web console
    WELCOME_SCAN, // scanned a qrcode
    WELCOME_EMAIL, // saved email
    WELCOME_INSTALL, // enter install
    WELCOME_INSTALL_DONE, // exit install
    WELCOME_INSTALL_SKIP, // skip install
    WELCOME_NETWORK, // enter network setup
    WELCOME_NETWORK_DONE, // exit network setup
    WELCOME_TROUBLE, // click trouble connecting
    WELCOME_TROUBLE_SKIP, // close trouble
    WELCOME_DONE, // finish welcome

    // main app flow
    CONNECTED, // connected on first view
    QUICKACTIONS,
    LICENSE, // show license
    /**
     * The email provider pushes the saved email on every LAUNCH, not only the first.
     */
    LAUNCH, // opened the activity
    MAIN_REMOTES, // remote deck view
    REMOTE, // show a remote
    REMOTE_BASIC_INPUT, // accessibility input for remote
    /**
     * Only the first ACTION ever dispatched makes the email provider send an "activated" flag.
     */
    ACTION, // activated an action
    REMOTE_BAR_KEYBOARD,
    REMOTE_BAR_MOUSE,
    REMOTE_BAR_MEDIA,
    REMOTE_BAR_VOICE,
    REMOTE_BAR_SHARE,
    REMOTE_BAR_LAUNCH,
    REMOTE_BAR_SWITCH,
    REMOTE_BAR_FLOAT,
    SELECT,
    SELECT_SELECT_ALL,
    SELECT_DESELECT_ALL,
    SELECT_SEARCH,
    SELECT_CATEGORY,
    SELECT_BRAND,
    SELECT_MODEL,
    RATE, // rating dialog appeared
    RATE_ASK, // show play rate dialog
    RATE_YES, // clicked yes to show play rating
    RATE_NO, // clicked no to show feedback
    UPGRADE, // click to upgrade
    SHARE, // click to share the app
    REFER, // click refer a friend
    REFER_SHARE, // click actually share it
    SERVERS, // show servers picker
    SERVER_ADD, // entered the add server dialog
    SERVER_EDIT, // edit an existing server
    SERVER_ADDED, // successfully added a server
    IR_SETTINGS, // opened ir settings
    IR_SELECTED, // selected a device
    IR_LEARN, // learned a new device
    SETTINGS, // show the settings activity
    SETTINGS_CONNECTION, // connection settings
    SETTINGS_GENERAL, // general settings
    SETTINGS_INTEGRATION, // integration settings
    SETTINGS_MOUSE, // mouse settings
    SETTINGS_OTHER, // other settings
    SETTINGS_POWER, // power settings
    WIDGETS, // click to show widgets
    WIDGET_1X1, // widget x has been installed
    WIDGET_2X1, // widget x has been installed
    WIDGET_2X2, // widget x has been installed
    WIDGET_3X1, // widget x has been installed
    WIDGET_3X3, // widget x has been installed
    WIDGET_4X1, // widget x has been installed
    WIDGET_4X2, // widget x has been installed
    WIDGET_4X4, // widget x has been installed
    WIDGET_EDIT, // widget is being configured
    STATUS, // show status screen
    STATUS_LICENSE_CHECK, // checked a license
    STATUS_RESET, // clicked reset devices in status screen
    STATUS_CLEAR_CACHE, // cleared cache
    STATUS_CONNECT, // clicked connect on status screen
    STATUS_DISCONNECT, // clicked disconnect on status screen
    STATUS_LICENSES, // selected a type of licensing
    STATUS_LICENSE, // selected a license
    ANALYTICS_OPT_OUT, // opt out of analytics
    ANALYTICS_OPT_IN, // opt in to analytics

    INHOUSE, // enabled local inhouse remote
    CUSTOM_ASK, // asked to style the remote
    CUSTOM_ASK_MORE, // asked yes
    CUSTOM_ASK_CLOSE, // closed the offer
    WEAR_ACTION, // wear action completed
    WEAR_OPT_IN, // opt in to wear integration
    WEAR_OPT_OUT // opt out of wear integration

}
