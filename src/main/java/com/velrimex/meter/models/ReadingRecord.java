/*
 * Plain serializable record of one meter reading, keeping serial, model, location, timestamp and
 * value as unvalidated strings behind simple getters and setters.
 */
package com.velrimex.meter.models;

import java.io.Serializable;

/**
 * Implements Serializable so the record can be written by Java serialization; timestamp and value
 * stay as the caller's text and are never parsed into numbers or times.
 */
public class ReadingRecord implements Serializable {
    private String serial;
    private String model;
    private String location;
    private String timestamp;
    private String value;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerial() {
        return this.serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getValue() {
        return this.value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
