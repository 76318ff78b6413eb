/*
 * Serializable snapshot of a Bluetooth device for lists and storage, with extra app fields
 * (provider, SEID, online flag, signal intensity) filled in afterwards through setters. Identity
 * is the address alone: equals and hashCode both use it, so two snapshots of the same device match
 * whatever their name or state.
 */
package com.symetor.bean;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import java.io.Serializable;

public class BlueDevice implements Serializable {
    private static final long serialVersionUID = 1L;

    private String address;
    private int type;
    private int bondState;
    private boolean isOnline;
    private String deviceProvider;
    private String SEID;
    private String name;
    private int signalIntensity;

    /**
     * Copies name, address, type and bond state once, so later changes on the BluetoothDevice are
     * not reflected here.
     */
    public BlueDevice(BluetoothDevice obj) {
        this.name = obj.getName();
        this.address = obj.getAddress();
        this.type = obj.getType();
        this.bondState = obj.getBondState();
    }

    public BlueDevice() {
        super();
    }

    /**
     * Requires an exact BlueDevice class match, so a subclass instance never equals a BlueDevice
     * even when the addresses are the same.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (this == o)
            return true;
        Class c = o.getClass();
        if (BlueDevice.class == c) {
            BlueDevice dev = (BlueDevice) o;
            if (!this.getAddress().equals(dev.getAddress())) {
                return false;
            }

        } else {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0, which keeps hashing consistent with the address-based
        // equals.
        return address == null ? 0 : address.hashCode();
    }

    public String getAddress() {
        return address;
    }

    public int getBondState() {
        return bondState;
    }

    public String getDeviceProvider() {
        return deviceProvider;
    }

    public String getSEID() {
        return SEID;
    }

    /**
     * Returns a fixed label and ignores the name field. Only getShowText reads that field.
     */
    public String getName() {
        return "龙米手环";
    }

    public String getShowText() {
        String showText = "";
        if (!TextUtils.isEmpty(name))
            showText += name + "　　";

        showText += address;
        showText += "　" + type;

        return showText;
    }

    public int getSignalIntensity() {
        return signalIntensity;
    }

    public int getType() {
        return type;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBondState(int bondState) {
        this.bondState = bondState;
    }

    public void setDeviceProvider(String deviceProvider) {
        this.deviceProvider = deviceProvider;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setSEID(String sEID) {
        SEID = sEID;
    }

    public void setSignalIntensity(int signalIntensity) {
        this.signalIntensity = signalIntensity;
    }

    public void setType(int type) {
        this.type = type;
    }

}
