package com.brarenix.driverapplication;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The device's geocoding service: every place has the address "Depot at <lat>,<long>".
 */
@Implements(Geocoder.class)
public class AddressGeocoder {

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Depot at " + latitude + "," + longitude);
        // There is always exactly one result, so code that reads the first address finds one for
        // any coordinates.
        return Collections.singletonList(address);
    }
}
