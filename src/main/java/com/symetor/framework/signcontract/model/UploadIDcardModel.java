/*
 * Carries an ID card's text fields, its three image fields and the user, branch and card-type
 * identifiers between Android components as a Parcelable. writeToParcel writes the sixteen strings
 * in a fixed order, and the Parcel constructor reads them back in exactly that order, which
 * CREATOR relies on when rebuilding the object. The remaining methods are plain getters, setters
 * and a toString.
 */
package com.symetor.framework.signcontract.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存储身份证信息
 *
 */
public class UploadIDcardModel implements Parcelable {

    /**
     * All fields are nullable Strings; Parcel writeString and readString carry null through
     * unchanged.
     */
    private String IDCardName;
    private String IDCardSex;
    private String IDCardNation;
    private String IDCardBirthday;
    private String IDCardAddress;
    private String IDCardID;
    private String IDCardAuthority;
    private String IDCardValidBegin;
    private String IDCardValidEnd;
    private String IDCardPicture;
    private String IDCardAvatar;
    private String IDCardBackPicture;
    private String UserId;
    private String UserP6Id;
    private String IDcardType;
    private String BranchId;


    /**
     * Leaves every field null until the setters fill them in.
     */
    public UploadIDcardModel() {
    }

    public String getBranchId() {
        return BranchId;
    }

    public String getIDCardAddress() {
        return IDCardAddress;
    }

    public String getIDCardAuthority() {
        return IDCardAuthority;
    }

    public String getIDCardAvatar() {
        return IDCardAvatar;
    }

    public String getIDCardBackPicture() {
        return IDCardBackPicture;
    }

    public String getIDCardBirthday() {
        return IDCardBirthday;
    }

    public String getIDCardID() {
        return IDCardID;
    }

    public String getIDCardName() {
        return IDCardName;
    }

    public String getIDCardNation() {
        return IDCardNation;
    }

    public String getIDCardPicture() {
        return IDCardPicture;
    }

    public String getIDCardSex() {
        return IDCardSex;
    }

    public String getIDCardValidBegin() {
        return IDCardValidBegin;
    }

    public String getIDCardValidEnd() {
        return IDCardValidEnd;
    }

    public String getIDcardType() {
        return IDcardType;
    }

    public String getUserId() {
        return UserId;
    }

    public String getUserP6Id() {
        return UserP6Id;
    }

    public void setBranchId(String branchId) {
        BranchId = branchId;
    }

    public void setIDCardAddress(String IDCardAddress) {
        this.IDCardAddress = IDCardAddress;
    }

    public void setIDCardAuthority(String IDCardAuthority) {
        this.IDCardAuthority = IDCardAuthority;
    }

    public void setIDCardAvatar(String IDCardAvatar) {
        this.IDCardAvatar = IDCardAvatar;
    }

    public void setIDCardBackPicture(String IDCardBackPicture) {
        this.IDCardBackPicture = IDCardBackPicture;
    }

    public void setIDCardBirthday(String IDCardBirthday) {
        this.IDCardBirthday = IDCardBirthday;
    }

    public void setIDCardID(String IDCardID) {
        this.IDCardID = IDCardID;
    }

    public void setIDCardName(String IDCardName) {
        this.IDCardName = IDCardName;
    }

    public void setIDCardNation(String IDCardNation) {
        this.IDCardNation = IDCardNation;
    }

    public void setIDCardPicture(String IDCardPicture) {
        this.IDCardPicture = IDCardPicture;
    }

    public void setIDCardSex(String IDCardSex) {
        this.IDCardSex = IDCardSex;
    }

    public void setIDCardValidBegin(String IDCardValidBegin) {
        this.IDCardValidBegin = IDCardValidBegin;
    }

    public void setIDCardValidEnd(String IDCardValidEnd) {
        this.IDCardValidEnd = IDCardValidEnd;
    }

    public void setIDcardType(String IDcardType) {
        this.IDcardType = IDcardType;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public void setUserP6Id(String userP6Id) {
        UserP6Id = userP6Id;
    }

    @Override
    public String toString() {
        // Prints only the twelve card fields and omits the user, branch and type fields. The
        // avatar is printed without quotes, so a null shows as null rather than 'null'.
        return "UploadIDcardModel{" +
                "IDCardName='" + IDCardName + '\'' +
                ", IDCardSex='" + IDCardSex + '\'' +
                ", IDCardNation='" + IDCardNation + '\'' +
                ", IDCardBirthday='" + IDCardBirthday + '\'' +
                ", IDCardAddress='" + IDCardAddress + '\'' +
                ", IDCardID='" + IDCardID + '\'' +
                ", IDCardAuthority='" + IDCardAuthority + '\'' +
                ", IDCardValidBegin='" + IDCardValidBegin + '\'' +
                ", IDCardValidEnd='" + IDCardValidEnd + '\'' +
                ", IDCardPicture='" + IDCardPicture + '\'' +
                ", IDCardAvatar=" + IDCardAvatar +
                ", IDCardBackPicture='" + IDCardBackPicture + '\'' +
                '}';
    }

    /**
     * Reads in the same order writeToParcel writes; BranchId comes before IDcardType here even
     * though they are declared the other way round. A field added later must take the same
     * position in both methods, or every value after it shifts.
     */
    protected UploadIDcardModel(Parcel in) {
        IDCardName = in.readString();
        IDCardSex = in.readString();
        IDCardNation = in.readString();
        IDCardBirthday = in.readString();
        IDCardAddress = in.readString();
        IDCardID = in.readString();
        IDCardAuthority = in.readString();
        IDCardValidBegin = in.readString();
        IDCardValidEnd = in.readString();
        IDCardPicture = in.readString();
        IDCardAvatar = in.readString();
        IDCardBackPicture = in.readString();
        UserId = in.readString();
        UserP6Id = in.readString();
        BranchId = in.readString();
        IDcardType = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(IDCardName);
        dest.writeString(IDCardSex);
        dest.writeString(IDCardNation);
        dest.writeString(IDCardBirthday);
        dest.writeString(IDCardAddress);
        dest.writeString(IDCardID);
        dest.writeString(IDCardAuthority);
        dest.writeString(IDCardValidBegin);
        dest.writeString(IDCardValidEnd);
        dest.writeString(IDCardPicture);
        dest.writeString(IDCardAvatar);
        dest.writeString(IDCardBackPicture);
        dest.writeString(UserId);
        dest.writeString(UserP6Id);
        // BranchId is written before IDcardType, which matches the read order in the constructor.
        dest.writeString(BranchId);
        dest.writeString(IDcardType);
    }

    /**
     * Parcelable requires this static field to be named CREATOR so the framework can rebuild
     * instances.
     */
    public static final Creator<UploadIDcardModel> CREATOR = new Creator<UploadIDcardModel>() {

        @Override
        public UploadIDcardModel createFromParcel(Parcel source) {
            return new UploadIDcardModel(source);
        }

        @Override
        public UploadIDcardModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when it
            // unparcels an array.
            return new UploadIDcardModel[size];
        }
    };
}
