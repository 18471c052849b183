/*
 * Client-side proxy for a second remote interface, built on the same pattern as IControlProxy.
 * Each method packs a descriptor token and its arguments into a Parcel, performs a blocking
 * transact with a fixed code on the IBinder given at construction, then reads the exception header
 * and the typed result. Failures never propagate: a null remote or any exception is logged, and
 * the method returns a per-type default of false, 1, -1 or null. The learning methods take a long
 * session of the same type getSession returns. The register and unregister pairs send local Binder
 * stubs across as strong binders.
 */
package app.remote.control;

import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

public class ISetupProxy {

	/**
	 * When null, no transaction is attempted and each method returns its default.
	 */
	private IBinder remote = null;

	public ISetupProxy(IBinder remote) {
		this.remote = remote;
	}

	/**
	 * Codes are fixed offsets from FIRST_CALL_TRANSACTION set by the remote interface; they are
	 * not contiguous here and must not be renumbered.
	 */
	final static int ISetup_activateQuicksetService = (IBinder.FIRST_CALL_TRANSACTION + 0);
	public boolean activateQuicksetService(String key) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		boolean _result = false;
		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");
				// writeString accepts null, so a null key is sent as a null string rather than
				// rejected here.
				d.writeString(key);
				remote.transact(ISetup_activateQuicksetService, d, _r, 0);

				_r.readException();
				// Booleans come back as an int, and any non-zero value counts as true, so a reply
				// of 2 also yields true.
				_result = _r.readInt() != 0;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.activateQuicksetService error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }

		return _result;
	}

	final static int ISetup_getLastResultcode = (IBinder.FIRST_CALL_TRANSACTION + 21);
	public int getLastResultcode() {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		// 1 is also what the caller gets when remote is null or the call throws, so it cannot be
		// told apart from a genuine reply of 1.
		int _result = 1;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				remote.transact(ISetup_getLastResultcode, d, _r, 0);

				_r.readException();

				_result = _r.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getLastResultcode error: " + e.toString());
			} finally {
				_r.recycle();
				d.recycle();
			}
		}

		return _result;
	}
	final static int ISetup_getSession = (IBinder.FIRST_CALL_TRANSACTION + 3);
	public long getSession() {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		// Returned when remote is null or the call fails; a caller that passes it on to
		// validateSession or the learning methods sends -1 as the session.
		long _result = -1;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				remote.transact(ISetup_getSession, d, _r, 0);

				_r.readException();
				// readLong matches a 64-bit reply, and that value is what the session parameters
				// of the other methods take.
				_result = _r.readLong();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getSession error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }

		return _result;
	}

	final static int ISetup_isLearningSupported = (IBinder.FIRST_CALL_TRANSACTION + 47);
	public boolean isLearningSupported() {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		boolean _result = false;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				remote.transact(ISetup_isLearningSupported, d, _r, 0);

				_r.readException();
				// Same int-to-boolean decoding as the activation call: zero is false, anything
				// else true.
				_result = _r.readInt() != 0;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.isLearningSupported error: " + e.toString());
			} finally {
				_r.recycle();
				d.recycle();
			}
		}

		return _result;
	}

	final static int ISetup_registerLearnIRStatusCallback = (IBinder.FIRST_CALL_TRANSACTION + 45);
	public void registerLearnIRStatusCallback(ILearnIRStatusCallback cb) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				// A null cb is written as a null binder instead of throwing here.
				d.writeStrongBinder(((cb != null) ? (cb.asBinder()) : (null)));

				remote.transact(ISetup_registerLearnIRStatusCallback, d, _r, 0);

				_r.readException();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.registerLearnIRStatusCallback error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }
	}

	/**
	 * To name the same binder later, unregisterSetupReadyCallback needs the same stub instance,
	 * because the stub's asBinder returns the stub itself.
	 */
	final static int ISetup_registerSetupReadyCallback = (IBinder.FIRST_CALL_TRANSACTION + 25);
	public void registerSetupReadyCallback(ISetupReadyCallback cb) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				d.writeStrongBinder(((cb != null) ? (cb.asBinder()) : (null)));

				remote.transact(ISetup_registerSetupReadyCallback, d, _r, 0);

				_r.readException();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.registerSetupReadyCallback error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }
	}
	final static int ISetup_startIRLearning = (IBinder.FIRST_CALL_TRANSACTION + 40);
	public int startIRLearning(long session, String nativeFormattedID) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		int _result = 1;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				// The session is written before the ID string, and the service must read them in
				// this same order.
				d.writeLong(session);

				d.writeString(nativeFormattedID);

				remote.transact(ISetup_startIRLearning, d, _r, 0);

				_r.readException();
				_result = _r.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.startIRLearning error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }

		return _result;
	}
	/**
	 * With FIRST_CALL_TRANSACTION equal to 1, this code is 1 + 58 = 59.
	 */
	final static int ISetup_getLearnedData = (IBinder.FIRST_CALL_TRANSACTION + 58);
	public LearnedData getLearnedData(long session, String code) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		LearnedData data = null;
		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");
				d.writeLong(session);
				d.writeString(code);
				remote.transact(ISetup_getLearnedData, d, _r, 0);

				_r.readException();
				// The reply carries a presence int. Zero means no data follows and the result
				// stays null; non-zero means a LearnedData follows, and CREATOR reads its status
				// and payload.
				if (_r.readInt() != 0) {
					data = LearnedData.CREATOR.createFromParcel(_r);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.getLearnedData error: " + e.toString());
			} finally {
				_r.recycle();
				d.recycle();
			}
		}
		// This is null both when the service reported no data and when the call failed, so callers
		// must null-check it.
		return data;
	}				
	
	/**
	 * Uses the same session-then-ID layout as startIRLearning under a different code, 41 instead
	 * of 40.
	 */
	final static int ISetup_stopIRLearning = (IBinder.FIRST_CALL_TRANSACTION + 41);
	public int stopIRLearning(long session, String nativeFormattedID) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		int _result = 1;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				d.writeLong(session);

				d.writeString(nativeFormattedID);

				remote.transact(ISetup_stopIRLearning, d, _r, 0);

				_r.readException();
				_result = _r.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.stopIRLearning error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }

		return _result;
	}

	final static int ISetup_unregisterLearnIRStatusCallback = (IBinder.FIRST_CALL_TRANSACTION + 46);
	/**
	 * Passing the same stub instance that was registered sends the same binder, since asBinder
	 * returns the stub itself.
	 */
	public void unregisterLearnIRStatusCallback(ILearnIRStatusCallback cb) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				d.writeStrongBinder(((cb != null) ? (cb.asBinder()) : (null)));

				remote.transact(ISetup_unregisterLearnIRStatusCallback, d, _r, 0);
				_r.readException();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.unregisterLearnIRStatusCallback error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }
	}

	final static int ISetup_unregisterSetupReadyCallback = (IBinder.FIRST_CALL_TRANSACTION + 26);
	public void unregisterSetupReadyCallback(ISetupReadyCallback cb) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				d.writeStrongBinder(((cb != null) ? (cb.asBinder()) : (null)));

				remote.transact(ISetup_unregisterSetupReadyCallback, d, _r, 0);

				_r.readException();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.unregisterSetupReadyCallback error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }
	}

	final static int ISetup_validateSession = (IBinder.FIRST_CALL_TRANSACTION + 23);
	/**
	 * Sends only the session long and returns the service's int reply, or 1 when remote is null or
	 * the call fails.
	 */
	public int validateSession(long session) {
		Parcel d = Parcel.obtain();
		Parcel _r = Parcel.obtain();
		int _result = 1;

		// Transact to the remote.
		if (remote != null) {
			try {
				d.writeInterfaceToken("com.uei.control.ISetup");

				d.writeLong(session);

				remote.transact(ISetup_validateSession, d, _r, 0);

				_r.readException();
				_result = _r.readInt();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("UEI.SmartControl", "ISetup.validateSession error: " + e.toString());
			} finally {
                _r.recycle();
                d.recycle();
            }
        }

		return _result;
	}

}
