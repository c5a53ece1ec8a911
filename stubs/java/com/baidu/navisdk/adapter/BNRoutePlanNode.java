// Stand-in for the Baidu Navigation SDK's BNRoutePlanNode (not served by any registry): a start or
// end point of a navigation route, with its name, description and coordinate system.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {
    private final double longitude;
    private final double latitude;
    /**
     * Name and description are kept, but no getter reads them back; the Baidu SDK's node offers
     * getName and getDescription.
     */
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public enum CoordinateType {
        BD09LL,
        GCJ02
    }

    public BNRoutePlanNode(double longitude, double latitude, String name, String description, CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public CoordinateType getCoordinateType() {
        return coordinateType;
    }
}
