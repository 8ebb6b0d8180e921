/*
 * Describes one bus line as plain fields with paired getters and setters and no checks. It
 * implements Serializable, so a whole instance can travel as one value, for example as an Intent
 * extra.
 */
package com.ralvanex.kart27.utils.models;

import java.io.Serializable;
import java.util.List;

/**
 * A bus line passing a stop, one cell of the stop's line grid.
 */
public class BusLines implements Serializable {

    public BusLines() {
    }

    /**
     * Fills only code and name; the other object fields stay null and journeyDuration stays 0.
     */
    public BusLines(String code, String name) {
        this.code = code;
        this.name = name;
    }

    private String id;
    private String code;
    private String name;
    private String description;
    private String garage;
    private String type;
    private int journeyDuration;
    /**
     * Java serialization writes this list along with the line, so the list stored here must itself
     * be serializable or writing the object throws NotSerializableException.
     */
    private List<String> directions;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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
}
