/*
 * Describes one stop drawn on the map as plain fields, each with a getter and setter and no
 * checks. It has the same stop fields as NearestBusStop minus distance, plus a metrobusStop flag,
 * and unlike NearestBusStop it does not implement Serializable.
 */
package com.ralvanex.kart27.utils.models;

/**
 * A stop shown as a marker on the map.
 */
public class MapStops {

    private String id;
    private String code;
    private String name;
    private String county;
    private String directionDescription;
    private String type;
    /**
     * Both coordinates are 0.0 until set.
     */
    private double latitude;
    private double longitude;
    /**
     * False until set and read through getMetrobusStop rather than an is-prefixed getter, so a
     * stop never flagged counts as not a metrobus stop.
     */
    private boolean metrobusStop;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getDirectionDescription() {
        return directionDescription;
    }

    public void setDirectionDescription(String directionDescription) {
        this.directionDescription = directionDescription;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public boolean getMetrobusStop() {
        return metrobusStop;
    }

    public void setMetrobusStop(boolean metrobusStop) {
        this.metrobusStop = metrobusStop;
    }
}
