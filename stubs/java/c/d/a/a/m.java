/*
 * Stand-in for the LG QuickRemote SDK's learned data: a status and the learned bytes (field b).
 */
package c.d.a.a;

public class m {
    public int a;
    public byte[] b;

    public m(int status, byte[] data) {
        this.a = status;
        this.b = data;
    }
}
