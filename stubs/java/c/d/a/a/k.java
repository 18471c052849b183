/*
 * Stand-in for the LG QuickRemote SDK's listener (kept under the name the app was built against):
 * a() service connected, b(int) learning finished (0 = success), c(int) learn progress,
 * d(int) service state.
 */
package c.d.a.a;

public interface k {
    void a();

    void b(int error);

    void c(int state);

    void d(int error);
}
