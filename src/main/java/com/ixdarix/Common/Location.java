/*
 * Plain latitude and longitude pair, separate from the platform's Location class.
 */
package com.ixdarix.Common;

public class Location {
    public double Latitude;
    public double Longitude;
}
