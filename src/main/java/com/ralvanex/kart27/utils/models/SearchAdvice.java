/*
 * Holds one search suggestion as a single flat class with the fields of both kinds of result, each
 * with a getter and setter and no checks. The line fields match BusLines: code, name, description,
 * garage, journeyDuration and directions; the stop fields match the stop models: county,
 * directionDescription, latitude and longitude. Fields of the kind a suggestion is not keep their
 * defaults, null for objects and 0 or 0.0 for numbers, unless something sets them.
 */
package com.ralvanex.kart27.utils.models;

import java.util.List;

/**
 * A search suggestion: a stop or a line, told apart by type.
 */
public class SearchAdvice {

    private String id;
    private String type;
    /**
     * Kept apart from type; both are plain strings with no checks, and either may be null until
     * set.
     */
    private String nodeType;
    private String code;
    private String name;
    private String description;
    private String garage;
    /**
     * Stays 0, and directions stays null, when a suggestion never sets them, so a zero duration
     * need not be a real one.
     */
    private int journeyDuration;
    private List<String> directions;
    private String county;
    private String directionDescription;
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGarage() {
        return garage;
    }

    public void setGarage(String garage) {
        this.garage = garage;
    }

    public int getJourneyDuration() {
        return journeyDuration;
    }

    public void setJourneyDuration(int journeyDuration) {
        this.journeyDuration = journeyDuration;
    }

    public List<String> getDirections() {
        return directions;
    }

    public void setDirections(List<String> directions) {
        this.directions = directions;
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
}
