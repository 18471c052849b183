/*
 * One string key/value pair. The empty constructor leaves both null, and Extras.fill sets only
 * Value.
 */
package com.dorronex.v3.backend.data;

import com.dorronex.v3.serial.Exported;

public class Extra {
    @Exported
    public String Key;
    @Exported
    public String Value;

    public Extra(String key, String value) {
        this.Key = key;
        this.Value = value;
    }

    public Extra() {
    }
}
