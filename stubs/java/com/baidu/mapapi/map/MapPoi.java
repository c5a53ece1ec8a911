// Stand-in for the Baidu Map SDK's MapPoi (not served by any registry): a labelled place of the
// base map that was tapped. The stand-in map shows no base map, so none is ever tapped.
package com.baidu.mapapi.map;

public final class MapPoi {

    MapPoi() {
    }
}
