// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult (not served by any registry): the address
// found for a point (see GeoCoder for what the stand-in can find).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private LatLng location;
    private String address;
    private String businessCircle;
    private final List<PoiInfo> poiList = new ArrayList<>();
    private final AddressComponent addressDetail = new AddressComponent();

    public static class AddressComponent {
        public String city;
        public String district;
    }

    public ReverseGeoCodeResult() {
    }

    ReverseGeoCodeResult(LatLng location, String address, String city, String district, PoiInfo poi) {
        error = ERRORNO.NO_ERROR;
        this.location = location;
        this.address = address;
        addressDetail.city = city;
        addressDetail.district = district;
        poiList.add(poi);
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Never set in this stub, so it is always null; the Baidu SDK fills it from its geocoding
     * answer.
     */
    public String getBusinessCircle() {
        return businessCircle;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
