/*
 * Receives a single int state through an abstract Binder stub that the client subclasses to
 * implement onSetupReady. The stub attaches itself under its descriptor and answers descriptor
 * queries. It checks the interface token, then hands the int from transaction code 1 to
 * onSetupReady. Other codes fall through to Binder's default handling.
 */
package app.remote.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISetupReadyCallback extends IInterface {

	void onSetupReady(int state);

	abstract class ISetupReadyCallbackStub extends Binder implements ISetupReadyCallback {

		public ISetupReadyCallbackStub() {
			this.attachInterface(this, "com.uei.control.ISetupReadyCallback");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.uei.control.ISetupReadyCallback");
                    onSetupReady(data.readInt());
                    return true;
            	case INTERFACE_TRANSACTION: {
                    reply.writeString("com.uei.control.ISetupReadyCallback");
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
		}
		
	}
}
