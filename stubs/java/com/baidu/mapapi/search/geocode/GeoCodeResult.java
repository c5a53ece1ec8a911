// Stand-in for the Baidu Map SDK's GeoCodeResult (not served by any registry): the point found
// for an address. The stand-in geocoder is never asked for one.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
}
