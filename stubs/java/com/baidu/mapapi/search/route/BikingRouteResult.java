// Stand-in for the Baidu Map SDK's BikingRouteResult (not served by any registry): the answer of a
// cycling route search. The app asks only for walking routes, so none is ever given.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class BikingRouteResult extends SearchResult {
}
