/*
 * Carries the two service calls across processes in the standard Binder form. A caller wraps the
 * service binder with asInterface, Proxy writes the arguments into a Parcel and transacts, and
 * Stub.onTransact reads them back in the same order and invokes the implementation. Both sides
 * must agree on the descriptor string, the transaction codes and the argument order, or
 * enforceInterface and the reads fail or shift.
 */
package com.unionpay.mobile.android.hce.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IHCEBankService extends IInterface {
	public static abstract class Stub extends Binder implements IHCEBankService {

		private static class Proxy implements IHCEBankService {
			private IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return this.remote;
			}

			/**
			 * Writes signature, extra and the callback binder, blocks on the synchronous
			 * transaction, rethrows any remote exception from readException, then reads the
			 * returned string.
			 */
			public String getCardInfo(String signature, String extra,
					IHCECallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(
							"com.unionpay.mobile.android.hce.service.IHCEBankService");
					data.writeString(signature);
					data.writeString(extra);
					// A null callback travels as a null binder, which the stub's asInterface turns
					// back into null.
					IBinder binder = null;
					if (callback != null)
						binder = callback.asBinder();
					data.writeStrongBinder(binder);
					this.remote.transact(TRANSACTION_getCardInfo, data,
							reply, 0);
					reply.readException();
					String result = reply.readString();
					return result;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public String getInterfaceDescriptor() {
				return "com.unionpay.mobile.android.hce.service.IHCEBankService";
			}

			/**
			 * Sends bankCard, tagInfo, extra and the callback in that order; the reply carries
			 * only exception status because results come back through the callback.
			 */
			public void getPayInfo(String bankCard, String tagInfo,
					String extra, IHCECallback callback)
					throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(
							"com.unionpay.mobile.android.hce.service.IHCEBankService");
					data.writeString(bankCard);
					data.writeString(tagInfo);
					data.writeString(extra);
					IBinder binder = null;
					if (callback != null)
						binder = callback.asBinder();
					data.writeStrongBinder(binder);
					this.remote.transact(TRANSACTION_getPayInfo, data,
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
		 * These must match the case labels in onTransact: 1 for getCardInfo and 2 for getPayInfo.
		 */
		static final int TRANSACTION_getCardInfo = 1;
		static final int TRANSACTION_getPayInfo = 2;

		public Stub() {
			attachInterface(this,
					"com.unionpay.mobile.android.hce.service.IHCEBankService");
		}

		/**
		 * Returns the local Stub unchanged when the binder lives in this process, otherwise a
		 * Proxy that transacts remotely.
		 */
		public static IHCEBankService asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface iin = binder.queryLocalInterface(
					"com.unionpay.mobile.android.hce.service.IHCEBankService");
			if ((iin != null)
					&& ((iin instanceof IHCEBankService)))
				return (IHCEBankService) iin;
			return new Proxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			String descriptor = "com.unionpay.mobile.android.hce.service.IHCEBankService";
			switch (code) {
			default:
				return super.onTransact(code, data, reply,
						flags);
			// Answers the interface descriptor query by writing the descriptor string.
			case 1598968902:
				reply.writeString(descriptor);
				return true;
			// Reads in the Proxy's write order, then writes exception status before the result
			// string, matching readException then readString on the Proxy.
			case 1:
				data.enforceInterface(descriptor);
				String signature = data.readString();
				String extra = data.readString();
				IHCECallback cardCallback = IHCECallback.Stub
						.asInterface(data.readStrongBinder());
				String card = getCardInfo(signature, extra, cardCallback);
				reply.writeNoException();
				reply.writeString(card);
				return true;
			case 2:
				data.enforceInterface(descriptor);
				String bankCard = data.readString();
				String tagInfo = data.readString();
				String payExtra = data.readString();
				IHCECallback payCallback = IHCECallback.Stub
						.asInterface(data.readStrongBinder());
				getPayInfo(bankCard, tagInfo, payExtra, payCallback);
				reply.writeNoException();
				return true;
			}
		}
	}

	public abstract String getCardInfo(String signature,
			String extra , IHCECallback callback)
			throws RemoteException;

	public abstract void getPayInfo(String bankCard, String tagInfo,
			String extra , IHCECallback callback)
			throws RemoteException;
}
