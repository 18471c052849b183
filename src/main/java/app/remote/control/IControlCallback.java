/*
 * Empty Binder interface that IControlProxy passes as a callback binder.
 */
package app.remote.control;

import android.os.IInterface;

public interface IControlCallback extends IInterface {
}
