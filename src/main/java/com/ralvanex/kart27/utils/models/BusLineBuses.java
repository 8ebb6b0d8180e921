/*
 * Holds one stop of a line's route as plain fields, each with a getter and setter and no checks on
 * what is set. The stop's own data sits beside two lists: properties, the image entries, and
 * busStatus, the live buses at the stop as BusesForBusLine items. Each setter keeps the reference
 * it is given and each getter returns that same reference, so later changes to a passed list show
 * through the getter.
 */
package com.ralvanex.kart27.utils.models;

import java.util.List;

/**
 * One stop of a line's route in one direction, with the live buses at it and its property images.
 */
public class BusLineBuses {

    private String id;
    private String code;
    private String name;
    private String county;
    private String directionDescription;
    /**
     * Primitive coordinates read 0.0 until set, so an unset stop cannot be told from one at
     * latitude and longitude zero.
     */
    private double latitude;
    private double longitude;
    private String type;
    /**
     * Null until setProperties is called, not an empty list, so callers iterating it must check
     * first.
     */
    private List<String> properties;
    private List<BusesForBusLine> busStatus;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getProperties() {
        return properties;
    }

    public void setProperties(List<String> properties) {
        this.properties = properties;
    }

    public List<BusesForBusLine> getBusStatus() {
        return busStatus;
    }

    public void setBusStatus(List<BusesForBusLine> busStatus) {
        this.busStatus = busStatus;
    }
}
