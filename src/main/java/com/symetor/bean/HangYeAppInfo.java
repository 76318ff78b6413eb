/*
 * Parcelable description of an industry app entry. It holds a display name, area code, tips, type,
 * three index strings and four image references. It also holds beiShu, onceLeastLimit,
 * onceMaxLimit, totalLimit and the budeng flag. Three constructors cover more fields each, and the
 * shorter ones fill the remaining fields with empty strings and budeng with "0". Parcelling writes
 * 16 strings in the parameter order of the largest constructor, and createFromParcel rebuilds the
 * object from them.
 */
package com.symetor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HangYeAppInfo implements Parcelable {

	/**
	 * Images and the four limit fields start empty and budeng starts as "0". Because they are
	 * empty strings rather than null, they parcel as empty strings.
	 */
	public HangYeAppInfo(String hangyeName, String areaCode, String tips, String type, String idx1, String idx2,
			String idx3) {
		this.hangyeName = hangyeName;
		this.areaCode = areaCode;
		this.tips = tips;
		this.type = type;
		this.idx1 = idx1;
		this.idx2 = idx2;
		this.idx3 = idx3;
		this.image1 = "";
		this.image2 = "";
		this.image3 = "";
		this.image4 = "";
		this.beiShu = "";
		this.onceLeastLimit = "";
		this.onceMaxLimit = "";
		this.totalLimit = "";
		this.budeng = "0";// 代表没有处理过
	}

	/**
	 * Same defaults as the shortest form, except the four image references are supplied.
	 */
	public HangYeAppInfo(String hangyeName, String areaCode, String tips, String type, String idx1, String idx2,
			String idx3, String image1, String image2, String image3, String image4) {
		this.hangyeName = hangyeName;
		this.areaCode = areaCode;
		this.tips = tips;
		this.type = type;
		this.idx1 = idx1;
		this.idx2 = idx2;
		this.idx3 = idx3;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
		this.image4 = image4;
		this.beiShu = "";
		this.onceLeastLimit = "";
		this.onceMaxLimit = "";
		this.totalLimit = "";
		this.budeng = "0";// 代表没有处理过
	}

	/**
	 * Full form whose parameter order matches the parcel layout. Any new parcelled field must be
	 * added here, in writeToParcel and in createFromParcel, at the same position in all three.
	 */
	public HangYeAppInfo(String hangyeName, String areaCode, String tips, String type, String idx1, String idx2,
			String idx3, String image1, String image2, String image3, String image4, String beiShu,
			String onceLeastLimit, String onceMaxLimit, String totalLimit, String budeng) {
		this.hangyeName = hangyeName;
		this.areaCode = areaCode;
		this.tips = tips;
		this.type = type;
		this.idx1 = idx1;
		this.idx2 = idx2;
		this.idx3 = idx3;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
		this.image4 = image4;
		this.beiShu = beiShu;
		this.onceLeastLimit = onceLeastLimit;
		this.onceMaxLimit = onceMaxLimit;
		this.totalLimit = totalLimit;
		this.budeng = budeng;
	}

	public String beiShu;
	public String onceLeastLimit;
	public String onceMaxLimit;
	public String totalLimit;
	public String budeng;

	/**
	 * No constructor sets id or jibie, and neither is written to the parcel, so both come back
	 * null after a parcel round trip.
	 */
	public String id;
	public String hangyeName;
	public String jibie;
	public String tips;
	public String areaCode;
	public String type;

	public String idx1;
	public String idx2;
	public String idx3;

	public String image1;
	public String image2;
	public String image3;
	public String image4;

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order must stay identical to the full constructor's parameter order, because
	 * createFromParcel passes its reads by position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hangyeName);
		dest.writeString(areaCode);
		dest.writeString(tips);
		dest.writeString(type);
		dest.writeString(idx1);
		dest.writeString(idx2);
		dest.writeString(idx3);
		dest.writeString(image1);
		dest.writeString(image2);
		dest.writeString(image3);
		dest.writeString(image4);
		dest.writeString(beiShu);
		dest.writeString(onceLeastLimit);
		dest.writeString(onceMaxLimit);
		dest.writeString(totalLimit);
		dest.writeString(budeng);

	}

	public static final Creator<HangYeAppInfo> CREATOR = new Creator<HangYeAppInfo>() {
		@Override
		public HangYeAppInfo createFromParcel(Parcel source) {
			// Sixteen reads, evaluated left to right, line up with the full constructor's sixteen
			// parameters.
			return new HangYeAppInfo(source.readString(), source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(), source.readString(),
					source.readString(), source.readString(), source.readString(), source.readString());
		}

		@Override
		public HangYeAppInfo[] newArray(int size) {
			return new HangYeAppInfo[size];
		}
	};

}
