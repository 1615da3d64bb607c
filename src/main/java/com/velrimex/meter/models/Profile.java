/*
 * Holds a title, description and code as mutable strings; each has a plain getter and setter with
 * no validation, and the package-private fields are also reachable from this package.
 */
package com.velrimex.meter.models;

public class Profile {
    String title;
    String description;
    String code;

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
