/*
 * Callback interface for learning progress and status updates, together with an abstract Binder
 * stub that a client extends to receive them. The stub attaches itself under its descriptor,
 * decodes each incoming transaction by its code, and passes the single int argument to one of the
 * two methods, whose bodies the subclass supplies.
 */
package app.remote.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILearnIRStatusCallback extends IInterface {

	void onProgressChanged(int progress);
	void onStatusChanged(int status);

	abstract class ILearnIRStatusCallbackStub extends Binder implements ILearnIRStatusCallback {

		public ILearnIRStatusCallbackStub() {
			this.attachInterface(this, "com.uei.control.ILearnIRStatusCallback");
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
            // Code 1 equals FIRST_CALL_TRANSACTION, so progress is the first method and status the
            // second; enforceInterface throws if the caller's token names a different interface,
            // before any argument is read.
            switch (code) {
	            case 2:
                    data.enforceInterface("com.uei.control.ILearnIRStatusCallback");
                    onStatusChanged(data.readInt());
                    return true;
                case 1:
                	data.enforceInterface("com.uei.control.ILearnIRStatusCallback");
                    onProgressChanged(data.readInt());
                    return true;
            	case INTERFACE_TRANSACTION: {
                    reply.writeString("com.uei.control.ILearnIRStatusCallback");
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
		}
		
	}
}
