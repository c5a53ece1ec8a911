// Stand-in for the Baidu Map SDK's WalkingRouteResult (not served by any registry): the walking
// routes found. The stand-in route search finds none (RESULT_NOT_FOUND).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class WalkingRouteResult extends SearchResult {
    private List<WalkingRouteLine> routeLines;

    /** The routes found, or null when none was. */
    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
