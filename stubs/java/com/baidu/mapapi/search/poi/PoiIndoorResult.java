// Stand-in for the Baidu Map SDK's PoiIndoorResult (not served by any registry): an indoor POI
// answer. The stand-in search never gives one.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
