/*
 * Base fragment whose subclasses start and stop a scan on request.
 */
package com.dorronex.v3.frontend.views.welcome;

import android.support.v4.app.Fragment;

public abstract class LifecycleAwareFragment extends Fragment
{
    abstract void startScan();

    abstract void stopScan();
}
