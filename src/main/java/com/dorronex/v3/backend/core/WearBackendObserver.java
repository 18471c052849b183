package com.dorronex.v3.backend.core;

// Marker interface.
public interface WearBackendObserver extends BackendObserver {
}
