/*
 * Carries one live bus as plain fields, each with a getter and setter and no checks; BusLineBuses
 * holds a list of these for each stop.
 */
package com.ralvanex.kart27.utils.models;

/**
 * A live bus at one stop of a line's route.
 */
public class BusesForBusLine {

    private String order;
    /**
     * Reads 0 until set, the same as a set zero, so callers cannot tell a missing value from zero.
     */
    private int elapsedTime;
    private String type;
    private String directionDescription;
    /**
     * Both coordinates default to 0.0 when never set.
     */
    private double latitude;
    private double longitude;

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public int getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(int elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
