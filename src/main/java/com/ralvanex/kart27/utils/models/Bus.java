package com.ralvanex.kart27.utils.models;

import java.io.Serializable;
import java.util.List;

/**
 * A bus line as it comes to a stop: the line's fields, its live data and an optional outrun. The
 * intent extras "busInfo" and the stored favourites carry it.
 */
public class Bus implements Serializable {

    private String id;
    private String code;
    private String name;
    private String description;
    private String garage;
    private String type;
    private int journeyDuration;
    private List<String> directions;
    private int timeToStop;
    private String dataType;
    private List<String> properties;
    private String doorNo;
    private BusOutrun outrun;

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

    public int getTimeToStop() {
        return timeToStop;
    }

    public void setTimeToStop(int timeToStop) {
        this.timeToStop = timeToStop;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public List<String> getProperties() {
        return properties;
    }

    public void setProperties(List<String> properties) {
        this.properties = properties;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }

    public BusOutrun getOutrun() {
        return outrun;
    }

    public void setOutrun(BusOutrun outrun) {
        this.outrun = outrun;
    }

    /**
     * The outrun a live bus is on.
     */
    public class BusOutrun implements Serializable {

        private String outrunDoorNo;
        private String outrunTime;
        private String outrunCode;
        private String outrunDescription;
        private String outrunName;
        private String outrunIdInner;
        private String outrunIdOuter;

        public String getOutrunDoorNo() {
            return outrunDoorNo;
        }

        public void setOutrunDoorNo(String outrunDoorNo) {
            this.outrunDoorNo = outrunDoorNo;
        }

        public String getOutrunTime() {
            return outrunTime;
        }

        public void setOutrunTime(String outrunTime) {
            this.outrunTime = outrunTime;
        }

        public String getOutrunCode() {
            return outrunCode;
        }

        public void setOutrunCode(String outrunCode) {
            this.outrunCode = outrunCode;
        }

        public String getOutrunDescription() {
            return outrunDescription;
        }

        public void setOutrunDescription(String outrunDescription) {
            this.outrunDescription = outrunDescription;
        }

        public String getOutrunName() {
            return outrunName;
        }

        public void setOutrunName(String outrunName) {
            this.outrunName = outrunName;
        }

        public String getOutrunIdInner() {
            return outrunIdInner;
        }

        public void setOutrunIdInner(String outrunIdInner) {
            this.outrunIdInner = outrunIdInner;
        }

        public String getOutrunIdOuter() {
            return outrunIdOuter;
        }

        public void setOutrunIdOuter(String outrunIdOuter) {
            this.outrunIdOuter = outrunIdOuter;
        }
    }
}
