/*
 * Stand-in for Samsung's "irda" system service (IrdaManager) on phones with an IR blaster: the
 * app calls write_irsend("<freq>,<count>,<count>,…") by reflection. Each valid code is recorded
 * as the blaster's output (see sent()); a code that is not a frequency followed by pulse counts
 * is rejected as the service would.
 */
package android.hardware;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IrdaManager {
    private final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public void write_irsend(String code) {
        String[] parts = code.split(",");
        if (parts.length < 3)
            throw new IllegalArgumentException("irsend needs a frequency and pulses");
        for (String part : parts)
            Integer.parseInt(part.trim());
        sent.add(code);
    }

    public List<String> sent() {
        return sent;
    }
}
