/*
 * One city entry with an id, a short name, a first name and a full name, set once by the
 * constructor; only cityName and firstName have getters.
 */
package com.sylator.android.activityplatform.mode;

import java.io.Serializable;

public class CityData implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String cityId;
    private String cityName;
    private String firstName;
    private String fullName;

    public CityData(String cityId, String cityName, String firstName, String fullName) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.firstName = firstName;
        this.fullName = fullName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getFirstName() {
        return firstName;
    }
}
