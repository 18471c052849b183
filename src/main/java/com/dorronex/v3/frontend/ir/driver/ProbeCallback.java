/*
 * Called with a driver once probing finds it ready to use.
 */
package com.dorronex.v3.frontend.ir.driver;

public interface ProbeCallback {
    void onResult(IrDriver irDriver);
}
