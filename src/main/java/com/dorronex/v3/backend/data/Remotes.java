package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.ArrayElement;
import com.dorronex.v3.serial.Exported;

/**
 * Remotes holds a list of remote objects.
 */
public class Remotes {

    @Exported
    public Integer Hash;
    @ArrayElement("com.dorronex.v3.backend.data.Remote")
    @Exported
    public RemoteList Remotes;

}
