package com.dorronex.v3.util.shared.events;

/**
 * Bus event (SharedHolder): carries no data.
 */
public class SettingsChangedEvent {
}
