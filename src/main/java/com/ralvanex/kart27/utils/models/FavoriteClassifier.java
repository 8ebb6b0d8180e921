/*
 * Serializable holder pairing a bus stop with a bus under an int type; stop and bus can be
 * replaced later, while type is fixed by the constructor.
 */
package com.ralvanex.kart27.utils.models;

import java.io.Serializable;

public class FavoriteClassifier implements Serializable {

    private NearestBusStop stop;

    private Bus bus;

    public Bus getBus() {
        return bus;
    }

    public void setBus(Bus bus) {
        this.bus = bus;
    }

    public NearestBusStop getStop() {
        return stop;
    }

    public void setStop(NearestBusStop stop) {
        this.stop = stop;
    }

    private final int type;

    public int getType() {
        return type;
    }

    public FavoriteClassifier(int type, NearestBusStop stop, Bus bus) {
        this.type = type;
        this.stop = stop;
        this.bus = bus;
    }

    @Override
    public int hashCode() {
        // Folds bus, stop and type with the usual 31 multiplier, counting a null bus or stop as 0;
        // with both null and type 2 the result is 2.
        int result = bus != null ? bus.hashCode() : 0;
        result = 31 * result + (stop != null ? stop.hashCode() : 0);
        result = 31 * result + type;
        return result;
    }
}
