package com.dorronex.v3.util.bus.events;

/**
 * Bus event (SharedHolder): carries no data.
 */
public class RemoteListUpdatedEvent {
}
