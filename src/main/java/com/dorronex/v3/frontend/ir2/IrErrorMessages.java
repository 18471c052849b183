/*
 * Maps error replies from the networked IR device to readable text; ITachFrontend looks up trimmed
 * reply lines and falls back to the raw reply when a key is absent.
 */
package com.dorronex.v3.frontend.ir2;

import java.util.HashMap;

class IrErrorMessages extends HashMap<String, String> {
    IrErrorMessages() {

        // General command errors come first, then IR sending errors, then serial settings errors.
        put("ERR 001", "Invalid command. Command not found");
        put("ERR 002", "Bad command syntax used with a known command");
        put("ERR 003", "Invalid connector address (does not exist)");
        put("ERR 004", "No carriage return found");
        put("ERR 005", "Command not supported by current Flex Link Port setting");
        put("ERR 006", "Settings are locked");

        put("ERR IR001", "Invalid ID value.");
        put("ERR IR002", "Invalid Frequency");
        put("ERR IR003", "Invalid Repeat");
        put("ERR IR004", "Invalid Offset");
        put("ERR IR005", "Invalid IR Pulse Value");
        put("ERR IR006", "Odd amount of IR pulse values (must be even)");
        put("ERR IR007", "Maximum pulse pair limit exceeded");

        put("ERR SL001", "Invalid Baud Rate");
        put("ERR SL002", "Invalid Flow Control Setting");
        put("ERR SL003", "Invalid Parity Setting");
    }
}
