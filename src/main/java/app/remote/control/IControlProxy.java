/*
 * Client-side proxy that turns each Java call into a synchronous Binder transaction on the one
 * remote IBinder given at construction. Every method follows the same sequence. It obtains a
 * request and a reply Parcel, then writes the interface descriptor and its arguments in the order
 * the service reads them. It calls transact with the method's fixed code, then reads the exception
 * header and any result from the reply. When remote is null, or anything throws (including an
 * exception rethrown from the service), the method logs it where thrown and returns a default
 * value instead of propagating.
 */
package app.remote.control;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

public class IControlProxy {

	/**
	 * Set only by the constructor; when null, every method skips the transaction and returns its
	 * default.
	 */
	private IBinder remote = null;

	public IControlProxy(IBinder remote) {
		this.remote = remote;
	}

	/**
	 * Transaction codes are offsets from FIRST_CALL_TRANSACTION and must match the numbering the
	 * service uses for this descriptor, otherwise a different remote method runs.
	 */
	final static int IControl_stopIR = (IBinder.FIRST_CALL_TRANSACTION + 3);
	public int stopIR() {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		// This value is returned unchanged when remote is null or the transaction throws, so a
		// result of 1 can also mean the call never completed.
		int _result = 1;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.IControl");

				remote.transact(IControl_stopIR, d, _r, 0);

				// readException must come before readInt because the reply starts with an
				// exception header; it rethrows a service-side exception, which the catch below
				// logs.
				_r.readException();
				_result = _r.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.stopIR error: " + e.toString());
			} finally {
                // Once a transaction is attempted, this finally returns both parcels to the pool
                // whether the call succeeded or threw.
                _r.recycle();
                d.recycle();
            }
        }

		return _result;
	}

	final static int IControl_unregisterCallback = (IBinder.FIRST_CALL_TRANSACTION + 11);
	public void unregisterCallback(IControlCallback callback) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.IControl");

				// A null callback is written as a null binder instead of failing locally; the
				// register method below encodes it the same way.
				d.writeStrongBinder(((callback != null) ? (callback.asBinder()) : (null)));

				remote.transact(IControl_unregisterCallback, d, _r, 0);

				_r.readException();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.unregisterCallback error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }
	}

	final static int IControl_registerCallback = (IBinder.FIRST_CALL_TRANSACTION + 10);
	public void registerCallback(IControlCallback callback) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.IControl");

				d.writeStrongBinder(((callback != null) ? (callback.asBinder()) : (null)));

				remote.transact(IControl_registerCallback, d, _r, 0);

				_r.readException();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.registerCallback error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }
	}

	/**
	 * With FIRST_CALL_TRANSACTION equal to 1, sendIR's code is 1 + 15 = 16.
	 */
	final static int IControl_sendIR = (IBinder.FIRST_CALL_TRANSACTION + 15);
	public int sendIR(int id, int[] pattern) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		int _result = 1;
		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.IControl");
				d.writeInt(id);
				// writeIntArray writes the length before the elements, so a null pattern travels
				// as length -1.
				d.writeIntArray(pattern);
				remote.transact(IControl_sendIR, d, _r, 0);

				_r.readException();
				_result = _r.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIR error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }

		return _result;
	}

	final static int IControl_sendIRWithLearnedData = (IBinder.FIRST_CALL_TRANSACTION + 17);
	public int sendIRWithLearnedData(byte[] data, int first, int second, boolean flag) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		int _result = 1;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.IControl");

				d.writeByteArray(data);

				d.writeInt(first);

				d.writeInt(second);

				// The boolean is encoded as the int 1 or 0, placed after the byte array and both
				// ints; the service must read them in that order.
				d.writeInt(((flag) ? (1) : (0)));

				remote.transact(IControl_sendIRWithLearnedData, d, _r, 0);

				_r.readException();
				_result = _r.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "IControl.sendIRWithLearnedData error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }
		
		return _result;

	}

}
