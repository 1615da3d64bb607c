/*
 * Declares an empty public model class with no fields, constructors or methods of its own.
 */
package com.velrimex.meter.models;

public class PlaceholderModel {
}
