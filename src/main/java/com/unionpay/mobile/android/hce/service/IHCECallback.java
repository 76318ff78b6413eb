/*
 * Defines the callback the service uses to return results. The client implements Stub and passes
 * it as a binder, and the service side receives a Proxy from asInterface whose calls send Parcels
 * back to the client's onTransact. Unlike the bank interface, code 1 is onResult and code 2 is
 * onError.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHCECallback extends IInterface {
	public static abstract class Stub extends Binder implements IHCECallback {
		private static class Proxy implements IHCECallback {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			public String getInterfaceDescriptor() {
				return "com.unionpay.mobile.android.hce.service.IHCECallback";
			}

			/**
			 * Flag 0 makes the call synchronous, so the service's worker thread waits until the
			 * client's onError returns.
			 */
			public void onError(String error) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(
							"com.unionpay.mobile.android.hce.service.IHCECallback");
					data.writeString(error);
					this.remote.transact(TRANSACTION_onError, data,
							reply, 0);
					reply.readException();
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			/**
			 * Writes result then extra, the order onTransact case 1 reads them; the service always
			 * passes null for extra.
			 */
			public void onResult(String result, String extra)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(
							"com.unionpay.mobile.android.hce.service.IHCECallback");
					data.writeString(result);
					data.writeString(extra);
					this.remote.transact(TRANSACTION_onResult, data,
							reply, 0);
					reply.readException();
					return;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}

		/**
		 * These are paired with the case labels in onTransact, and swapping them would route
		 * results to onError.
		 */
		static final int TRANSACTION_onError = 2;

		static final int TRANSACTION_onResult = 1;

		public Stub() {
			attachInterface(this,
					"com.unionpay.mobile.android.hce.service.IHCECallback");
		}

		/**
		 * A null binder yields null, and a same-process binder returns the client's own object
		 * directly, so its callbacks then run without a transaction.
		 */
		public static IHCECallback asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iin = binder.queryLocalInterface(
					"com.unionpay.mobile.android.hce.service.IHCECallback");
			if ((iin != null)
					&& ((iin instanceof IHCECallback)))
				return (IHCECallback) iin;
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			String descriptor = "com.unionpay.mobile.android.hce.service.IHCECallback";
			switch (code) {
			default:
				return super.onTransact(code, data, reply,
						flags);
			case 1598968902:
				reply.writeString(descriptor);
				return true;
			// Reads the two strings in the Proxy's order and acknowledges with no exception after
			// the client's handler returns.
			case 1:
				data.enforceInterface(descriptor);
				String result = data.readString();
				String extra = data.readString();
				onResult(result, extra);
				reply.writeNoException();
				return true;
			case 2:
				data.enforceInterface(descriptor);
				String error = data.readString();
				onError(error);
				reply.writeNoException();
				return true;
			}
		}
	}

	public abstract void onError(String error) throws RemoteException;

	public abstract void onResult(String result, String extra)
			throws RemoteException;
}
