// Stand-in for the Baidu Map SDK's MassTransitRouteResult (not served by any registry): the answer of a
// mass-transit route search. The app asks only for walking routes, so none is ever given.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class MassTransitRouteResult extends SearchResult {
}
