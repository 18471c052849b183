/*
 * Voice request from the watch; the service matches action by name within remoteId.
 */
package com.dorronex.v3.wear;

import java.io.Serializable;

public class SimpleVoiceAction implements Serializable {
    public String action;
    public boolean isRemote;
    public String remoteId;
    public String remoteName;
}
