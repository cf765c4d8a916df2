package com.valvivik;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The phone's geocoding service, which Robolectric doesn't have: it knows one address. */
@Implements(Geocoder.class)
public class ShadowGeocoderService {
    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("上海市");
        address.setLocality("上海市");
        address.setSubLocality("浦东新区");
        address.setAddressLine(0, "上海市浦东新区世纪大道100号");
        return Collections.singletonList(address);
    }
}
