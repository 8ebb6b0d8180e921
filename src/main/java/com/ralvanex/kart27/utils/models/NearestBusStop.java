/*
 * Holds one stop's details and its distance as plain fields, each with a getter and setter and no
 * checks. Implementing Serializable lets a whole instance travel as one Intent extra value; the
 * tests build one with only id and name set and pass it to the stop screen.
 */
package com.ralvanex.kart27.utils.models;

import java.io.Serializable;

/**
 * A stop with its distance from the device. The intent extra "stopInfo" and the stored favourites
 * carry it.
 */
public class NearestBusStop implements Serializable {

    private String id;
    private String code;
    private String name;
    private String county;
    private String directionDescription;
    private String type;
    /**
     * Coordinates are primitives, so a stop built without them, like the tests' stop with only id
     * and name, sits at 0.0, 0.0.
     */
    private double latitude;
    private double longitude;
    /**
     * 0.0 until setDistance is called, the same value as a stop at zero distance.
     */
    private double distance;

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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
