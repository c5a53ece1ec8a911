// Stand-in for the Baidu Map SDK's SearchResult (not served by any registry): the base of every
// search answer, with its error code. The stand-in searches find nothing, so their answers carry
// RESULT_NOT_FOUND.
package com.baidu.mapapi.search.core;

public class SearchResult {
    public ERRORNO error = ERRORNO.RESULT_NOT_FOUND;

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND
    }
}
