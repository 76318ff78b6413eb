/*
 * Holds a place as text: an area id, city and district names each paired with its own area id, and
 * latitude and longitude. Every getter and setter turns null into an empty string, so reads return
 * "" instead of null, even before any setter has run.
 */
package cn.elnora.hbzw.model;

import cn.elnora.hbzw.base.BaseBean;

public class LocationInfo extends BaseBean {
	/**
	 * Static instance built once, when the class loads, by passing LocationInfo.class to
	 * ClassCreator.
	 */
	public static final ClassCreator<LocationInfo> CREATOR = new ClassCreator<>(LocationInfo.class);

	private String areaId;
	private String city;
	private String cityAreaId;
	private String district;
	private String districtAreaId;
	/**
	 * Coordinates stay as text with no parsing or range check, so a value such as "abc" is stored
	 * and returned unchanged.
	 */
	private String latitude;
	private String longitude;

	public String getAreaId() {
		return areaId == null ? "" : areaId;
	}
	public String getCity() {
		return city == null ? "" : city;
	}
	public String getCityAreaId() {
		return cityAreaId == null ? "" : cityAreaId;
	}
	public String getDistrict() {
		return district == null ? "" : district;
	}
	public String getDistrictAreaId() {
		return districtAreaId == null ? "" : districtAreaId;
	}
	public String getLatitude() {
		return latitude == null ? "" : latitude;
	}
	public String getLongitude() {
		return longitude == null ? "" : longitude;
	}

	public void setAreaId(String id) {
		this.areaId = id == null ? "" : id;
	}
	public void setCity(String city) {
		this.city = city == null ? "" : city;
	}
	public void setCityAreaId(String areaid) {
		this.cityAreaId = areaid == null ? "" : areaid;
	}
	public void setDistrict(String district) {
		this.district = district == null ? "" : district;
	}
	public void setDistrictAreaId(String areaid) {
		this.districtAreaId = areaid == null ? "" : areaid;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude == null ? "" : latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude == null ? "" : longitude;
	}

}
