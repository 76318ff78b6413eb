/*
 * Mutable parameters for handing a destination to an external map app: which map provider to use,
 * the place name, and its latitude and longitude as doubles.
 */
package cn.elnora.hbzw.model;

/**
 * 地图导航参数
 */
public class NavigationInfo {

    /**
     * The setter accepts any int; only 0 and 1 carry a documented meaning, so readers of this
     * field must decide what other values do.
     */
    private int mapType;//0 高德地图，1 百度地图
    private String destination;//目的地名称
    private double latitude;//目的地纬度
    private double longitude;//目的地经度

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
