/*
 * Stand-in for the LG QuickRemote SDK's IR control (kept under the name the app was built
 * against; its calls are those of app.remote.control's ISetup/IControl: getSession, start/stop
 * IR learning, getLearnedData, sendIRWithLearnedData, sendIR, isLearningSupported).
 * Works as the phone's IR blaster and receiver: every send is recorded (see transmitted()), a
 * started learn captures the next signal that reaches the receiver (receive(), what a remote
 * pointed at the phone would produce) and reports it to the listener with b(0).
 */
package c.d.a.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class j {
    private static final List<Object[]> TRANSMITTED = Collections.synchronizedList(new ArrayList<Object[]>());
    private static j current;

    private final k listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long session = 1;
    private boolean learning;
    private m learned;
    private boolean released;

    private j(k listener) {
        this.listener = listener;
    }

    /** Connects to the QuickRemote service and returns the control. */
    public static j a(Context context, k listener) {
        j control = new j(listener);
        current = control;
        control.handler.post(new Runnable() {
            @Override
            public void run() {
                control.listener.a();
            }
        });
        return control;
    }

    /** True when the QuickRemote service is installed. */
    public static boolean b(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.lge.qremote", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Releases the service connection. */
    public void a() {
        released = true;
        learning = false;
        if (current == this)
            current = null;
    }

    /** Learning supported. */
    public boolean h() {
        return !released;
    }

    /** The current session id. */
    public long j() {
        return session;
    }

    /** Starts learning in the session; returns "Success." or the reason it could not start. */
    public String a(long sessionId) {
        if (released)
            return "Service not connected.";
        if (sessionId != session)
            return "Invalid session.";
        learning = true;
        learned = null;
        return "Success.";
    }

    /** Stops learning. */
    public void l() {
        learning = false;
    }

    /** The data of the last learn. */
    public m c() {
        return learned;
    }

    /** Sends learned bytes. */
    public int a(byte[] data, int first, int second, boolean flag) {
        if (released)
            return 1;
        TRANSMITTED.add(new Object[] { data, first, second, flag });
        return 0;
    }

    /** Sends a pattern of µs timings at the frequency. */
    public int a(int frequency, int[] pattern) {
        if (released)
            return 1;
        TRANSMITTED.add(new Object[] { frequency, pattern });
        return 0;
    }

    /** A signal reaching the phone's receiver: captured if a learn is running. */
    public static boolean receive(byte[] data) {
        final j control = current;
        if (control == null || !control.learning)
            return false;
        control.learned = new m(0, data);
        control.handler.post(new Runnable() {
            @Override
            public void run() {
                control.listener.b(0);
            }
        });
        return true;
    }

    public static List<Object[]> transmitted() {
        return TRANSMITTED;
    }
}
