/*
 * Bundles workshop data as public String fields; implementing Serializable lets instances go
 * through Java serialization.
 */
package com.calvilin.tracking.track.model;

import java.io.Serializable;

public class WorkShop implements Serializable {
    public String id_workshop;
    public String workshop_name;
    public String address;
    public String latitude;
    public String longitude;
    public String workshop_status;
    public String zip;

}
