/*
 * Connection state sent in reply to start requests and on status changes.
 */
package com.dorronex.v3.wear;

import java.io.Serializable;

public class SimpleStatus implements Serializable {
    public String host;
    public boolean ready;
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ready: ");
        sb.append(ready ? "yes" : "no");
        sb.append(" host: ");
        sb.append(host);
        return sb.toString();
    }
}
