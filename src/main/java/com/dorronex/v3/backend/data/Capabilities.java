package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.Exported;

/**
 * Boxed Booleans, so each flag may be null as well as true or false.
 */
public class Capabilities {
    @Exported
    public Boolean Actions;
    @Exported
    public Boolean Business;
    @Exported
    public Boolean ClientNonce;
    @Exported
    public Boolean Encryption2;
    @Exported
    public Boolean Fast;
    @Exported
    public Boolean Grid;
    @Exported
    public Boolean Loading;
    @Exported
    public Boolean Sync;
}
