/*
 * Exported IR settings of a remote: a format string and learn/send flags.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.Exported;

public class RemoteServiceIR {

    @Exported
    public String Format;

    @Exported
    public Boolean Learn;

    @Exported
    public Boolean Send;

}
