/*
 * Groups a line's timetable data: a list of direction descriptions and the line's own details,
 * plus four inner classes for its parts. Descriptions, BusLine, LineSchedules and Timing are
 * non-static inner classes, so each instance is tied to an enclosing LineSchedule and is built
 * from outside as schedule.new Timing() rather than new Timing(). A LineSchedules row holds a
 * single dayType and time, while a Timing row holds one time for each of three day types side by
 * side. Every class here is plain fields with getters and setters and no checks.
 */
package com.ralvanex.kart27.utils.models;

import java.util.List;

/**
 * A line's timetable: the direction descriptions and the line itself. The inner classes are made
 * through it: a row as the server sends it, and a row of the timetable screen.
 */
public class LineSchedule {

    private List<Descriptions> descriptions;
    /**
     * Null until setBusLine is called; descriptions is likewise null until set, not an empty list.
     */
    private BusLine busLine;

    public List<Descriptions> getDescriptions() {
        return descriptions;
    }

    public void setDescriptions(List<Descriptions> descriptions) {
        this.descriptions = descriptions;
    }

    public BusLine getBusLine() {
        return busLine;
    }

    public void setBusLine(BusLine busLine) {
        this.busLine = busLine;
    }

    /**
     * Each entry pairs a direction value with its description text; every field is null until set.
     */
    public class Descriptions {

        private String id;
        private String direction;
        private String description;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * Has the same fields as BusLines but does not implement Serializable, and as an inner class
     * each instance keeps a reference to its enclosing LineSchedule.
     */
    public class BusLine {

        private String id;
        private String code;
        private String name;
        private String description;
        private String garage;
        private String type;
        private int journeyDuration;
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

    /**
     * One timetable row as the server sends it.
     */
    public class LineSchedules {

        private String id;
        private String direction;
        /**
         * One day type per row; a Timing row spreads three day types across workTime, saturdayTime
         * and sundayTime.
         */
        private String dayType;
        private String time;
        /**
         * Starts as the empty string rather than null, so a row whose mark was never set can be
         * compared or concatenated without a null check; Timing.markCode, by contrast, starts
         * null.
         */
        private String markCode = "";
        /**
         * False until set; the getter is getPublicBus, not isPublicBus.
         */
        private boolean publicBus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getDayType() {
            return dayType;
        }

        public void setDayType(String dayType) {
            this.dayType = dayType;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMarkCode() {
            return markCode;
        }

        public void setMarkCode(String markCode) {
            this.markCode = markCode;
        }

        public boolean getPublicBus() {
            return publicBus;
        }

        public void setPublicBus(boolean publicBus) {
            this.publicBus = publicBus;
        }
    }

    /**
     * One row of the timetable screen: a time for each day type.
     */
    public class Timing {

        /**
         * Every field here, markCode included, is null until set, so a cell for a day type with no
         * time stays null.
         */
        private String direction;
        private String workTime;
        private String saturdayTime;
        private String sundayTime;
        private String markCode;

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getWorkTime() {
            return workTime;
        }

        public void setWorkTime(String workTime) {
            this.workTime = workTime;
        }

        public String getSaturdayTime() {
            return saturdayTime;
        }

        public void setSaturdayTime(String saturdayTime) {
            this.saturdayTime = saturdayTime;
        }

        public String getSundayTime() {
            return sundayTime;
        }

        public void setSundayTime(String sundayTime) {
            this.sundayTime = sundayTime;
        }

        public String getMarkCode() {
            return markCode;
        }

        public void setMarkCode(String markCode) {
            this.markCode = markCode;
        }
    }
}
