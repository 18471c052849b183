/*
 * Exported descriptive tags of a remote, all strings: category, version, brand and model.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.Exported;

public class RemoteTags {

    @Exported
    public String Category;

    @Exported
    public String Version;

    @Exported
    public String Brand;

    @Exported
    public String Model;

}
