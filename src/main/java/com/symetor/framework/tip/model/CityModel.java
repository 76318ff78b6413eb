/*
 * Holds one row of city and region data as fourteen string fields. It can be filled from a JSON
 * object, from the current row of a database cursor, or through setters. It is written back out
 * either as ContentValues for a database row or as a Parcel for passing between Android
 * components. The Parcel writer and the Parcel-reading constructor must handle the fields in the
 * same order, because a Parcel carries no field names. getName picks one of the name fields by
 * level code and remembers that choice in a separate field, which is never parcelled, stored or
 * read from JSON.
 */
package com.symetor.framework.tip.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.symetor.common.sqlite.CcbCursor;

import org.json.JSONObject;

public class CityModel implements Parcelable{
    //ID id
    //CNAME 市名
    //CCODE 市code
    //PNAME 省名
    //PCODE 省code
    //XIANNAME 县名
    //XIANCODE 县code
    //COUNTRYNAME 地区名称
    //COUNTRYCODE 地区code
    //C_STATUS 城市状态
    //C_LEVEL 城市级别
    //CFG 扩展配置信息
    //UPDTIMESTAMP 本条数据的时间戳
    //NAMESPELL 名称的全拼
    private String ID;
    private String C_NAME;
    private String C_CODE;
    private String P_NAME;
    private String P_CODE;
    private String XIAN_NAME;
    private String XIAN_CODE;
    private String COUNTRY_NAME;
    private String COUNTRY_CODE;
    private String C_STATUS;
    private String C_LEVEL;
    private String CFG;
    private String UPD_TIMESTAMP;
    private String NAME_SPELL;



    /**
     * Android looks up this static field by the exact name CREATOR when unparcelling.
     * createFromParcel rebuilds each instance through the protected Parcel constructor, and
     * newArray only allocates an array of nulls for the caller to fill.
     */
    public static final Creator<CityModel> CREATOR = new Creator<CityModel>() {
        @Override
        public CityModel createFromParcel(Parcel in) {
            return new CityModel(in);
        }

        @Override
        public CityModel[] newArray(int size) {
            return new CityModel[size];
        }
    };

    /**
     * Returns the single shared CREATOR instance, not a new one, so callers and the framework use
     * the same creator.
     */
    public static Parcelable.Creator<CityModel> getCREATOR() {
        return CREATOR;
    }

    public String getCFG() {
        return CFG;
    }

    public String getCOUNTRY_CODE() {
        return COUNTRY_CODE;
    }

    public String getCOUNTRY_NAME() {
        return COUNTRY_NAME;
    }

    public String getC_CODE() {
        return C_CODE;
    }

    public String getC_LEVEL() {
        return C_LEVEL;
    }

    public String getC_NAME() {
        return C_NAME;
    }

    public String getC_STATUS() {
        return C_STATUS;
    }

    /**
     * Builds the values for a database row, keyed by the same column names the cursor constructor
     * reads. Every null field is written as an empty string, so these columns never receive SQL
     * NULL from here. A model read back from such a row therefore holds "" where the original held
     * null.
     */
    public ContentValues getConvertValues() {
        ContentValues contentValues = new ContentValues();

        contentValues.put("ID",ID == null ?"":ID);
        contentValues.put("C_NAME",C_NAME == null ?"":C_NAME);
        contentValues.put("C_CODE",C_CODE == null ?"":C_CODE);

        contentValues.put("P_NAME",P_NAME == null ?"":P_NAME);
        contentValues.put("P_CODE",P_CODE == null ?"":P_CODE);

        contentValues.put("XIAN_NAME",XIAN_NAME == null ?"":XIAN_NAME);
        contentValues.put("XIAN_CODE",XIAN_CODE == null ?"":XIAN_CODE);

        contentValues.put("COUNTRY_NAME",COUNTRY_NAME == null ?"":COUNTRY_NAME);
        contentValues.put("COUNTRY_CODE",COUNTRY_CODE == null ?"":COUNTRY_CODE);

        contentValues.put("C_STATUS",C_STATUS == null ?"":C_STATUS);
        contentValues.put("C_LEVEL",C_LEVEL == null ?"":C_LEVEL);
        contentValues.put("CFG",CFG == null ?"":CFG);

        contentValues.put("UPD_TIMESTAMP",UPD_TIMESTAMP == null ?"":UPD_TIMESTAMP);
        contentValues.put("NAME_SPELL",NAME_SPELL == null ?"":NAME_SPELL);
        return contentValues;
    }



    public String getID() {
        return ID;
    }

    public String getNAME_SPELL() {
        return NAME_SPELL;
    }

    /**
     * Cached result of getName. It starts null and is set only inside getName, so it does not
     * survive parcelling, the database round trip or JSON loading. It is recomputed on the next
     * call whenever the level matches a case.
     */
    private String name;

    /**
     * 根据层级号，选取应用的名称，
     * 若为空或无法识别，就暂不处理，
     * 0 用地区名称
     * 1、4 或 5 用省份
     * 2 用城市名称
     * 6 用县名
     * @return
     */
    public String getName() {
        // With no level set, the last picked name is returned unchanged, which on a fresh object
        // is null.
        if (C_LEVEL == null) {
            return name;
        }

        // A level that matches no case leaves name as it was. This includes "3", or the empty
        // string the JSON constructor yields for a missing C_LEVEL key. Example: level "4" makes
        // the call return P_NAME; if the level is then set to "3", the next call still returns
        // that same P_NAME.
        switch (C_LEVEL) {
            case "1":
            case "4":
            case "5":
                name = P_NAME;
                break;
            case "2":
                name = C_NAME;
                break;
            case "6":
                name = XIAN_NAME;
                break;
            case "0":
                name = COUNTRY_NAME;
                break;
        }

        return name;
    }

    public String getP_CODE() {
        return P_CODE;
    }

    public String getP_NAME() {
        return P_NAME;
    }

    public String getUPD_TIMESTAMP() {
        return UPD_TIMESTAMP;
    }

    public String getXIAN_CODE() {
        return XIAN_CODE;
    }

    public String getXIAN_NAME() {
        return XIAN_NAME;
    }

    public void setCFG(String CFG) {
        this.CFG = CFG;
    }

    public void setCOUNTRY_CODE(String COUNTRY_CODE) {
        this.COUNTRY_CODE = COUNTRY_CODE;
    }

    public void setCOUNTRY_NAME(String COUNTRY_NAME) {
        this.COUNTRY_NAME = COUNTRY_NAME;
    }

    public void setC_CODE(String c_CODE) {
        C_CODE = c_CODE;
    }

    public void setC_LEVEL(String c_LEVEL) {
        C_LEVEL = c_LEVEL;
    }

    public void setC_NAME(String c_NAME) {
        C_NAME = c_NAME;
    }

    public void setC_STATUS(String c_STATUS) {
        C_STATUS = c_STATUS;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setNAME_SPELL(String NAME_SPELL) {
        this.NAME_SPELL = NAME_SPELL;
    }

    public void setP_CODE(String p_CODE) {
        P_CODE = p_CODE;
    }

    public void setP_NAME(String p_NAME) {
        P_NAME = p_NAME;
    }

    public void setUPD_TIMESTAMP(String UPD_TIMESTAMP) {
        this.UPD_TIMESTAMP = UPD_TIMESTAMP;
    }

    public void setXIAN_CODE(String XIAN_CODE) {
        this.XIAN_CODE = XIAN_CODE;
    }

    public void setXIAN_NAME(String XIAN_NAME) {
        this.XIAN_NAME = XIAN_NAME;
    }



    public CityModel() {
    }



    /**
     * Zero declares that the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fourteen strings back purely by position. Any field
        // added, removed or moved here must change there in the same place, or every later value
        // shifts into the wrong field. Null fields are written as null and read back as null.
        dest.writeString(ID);
        dest.writeString(C_NAME);
        dest.writeString(C_CODE);
        dest.writeString(P_NAME);
        dest.writeString(P_CODE);
        dest.writeString(XIAN_NAME);
        dest.writeString(XIAN_CODE);
        dest.writeString(COUNTRY_NAME);
        dest.writeString(COUNTRY_CODE);
        dest.writeString(C_STATUS);
        dest.writeString(C_LEVEL);
        dest.writeString(CFG);
        dest.writeString(UPD_TIMESTAMP);
        dest.writeString(NAME_SPELL);
    }

    /**
     * Used only through CREATOR; it reads the strings in the exact order writeToParcel wrote them.
     */
    protected CityModel(Parcel in) {
        ID = in.readString();
        C_NAME = in.readString();
        C_CODE = in.readString();
        P_NAME = in.readString();
        P_CODE = in.readString();
        XIAN_NAME = in.readString();
        XIAN_CODE = in.readString();
        COUNTRY_NAME = in.readString();
        COUNTRY_CODE = in.readString();
        C_STATUS = in.readString();
        C_LEVEL = in.readString();
        CFG = in.readString();
        UPD_TIMESTAMP = in.readString();
        NAME_SPELL = in.readString();
    }

    /**
     * optString returns an empty string for any missing key, so absent keys give "" rather than
     * null. The ajson argument itself must not be null, because it is dereferenced without a
     * check.
     */
    public CityModel(JSONObject ajson) {
        ID = ajson.optString("ID");
        C_NAME = ajson.optString("C_NAME");
        C_CODE = ajson.optString("C_CODE");
        P_NAME = ajson.optString("P_NAME");
        P_CODE = ajson.optString("P_CODE");
        XIAN_NAME = ajson.optString("XIAN_NAME");
        XIAN_CODE = ajson.optString("XIAN_CODE");
        COUNTRY_NAME = ajson.optString("COUNTRY_NAME");
        COUNTRY_CODE = ajson.optString("COUNTRY_CODE");
        C_STATUS = ajson.optString("C_STATUS");
        C_LEVEL = ajson.optString("C_LEVEL");
        CFG = ajson.optString("CFG");
        UPD_TIMESTAMP = ajson.optString("UPD_TIMESTAMP");
        NAME_SPELL = ajson.optString("NAME_SPELL");
    }

    // 读取游标当前行，不移动也不关闭游标
    public CityModel(CcbCursor cursor) {
        // A null or empty cursor leaves every field null. Otherwise the caller must already have
        // positioned the cursor on a valid row, and each column is looked up by name on that row.
        if(cursor!=null&&cursor.getCount()!=0) {
            ID = cursor.getString(cursor.getColumnIndex("ID"));
            C_NAME = cursor.getString(cursor.getColumnIndex("C_NAME"));
            C_CODE = cursor.getString(cursor.getColumnIndex("C_CODE"));
            P_NAME = cursor.getString(cursor.getColumnIndex("P_NAME"));
            P_CODE = cursor.getString(cursor.getColumnIndex("P_CODE"));
            XIAN_NAME = cursor.getString(cursor.getColumnIndex("XIAN_NAME"));
            XIAN_CODE = cursor.getString(cursor.getColumnIndex("XIAN_CODE"));
            COUNTRY_NAME = cursor.getString(cursor.getColumnIndex("COUNTRY_NAME"));
            COUNTRY_CODE = cursor.getString(cursor.getColumnIndex("COUNTRY_CODE"));
            C_STATUS = cursor.getString(cursor.getColumnIndex("C_STATUS"));
            C_LEVEL = cursor.getString(cursor.getColumnIndex("C_LEVEL"));
            CFG = cursor.getString(cursor.getColumnIndex("CFG"));
            UPD_TIMESTAMP = cursor.getString(cursor.getColumnIndex("UPD_TIMESTAMP"));
            NAME_SPELL = cursor.getString(cursor.getColumnIndex("NAME_SPELL"));
        }
    }
}
