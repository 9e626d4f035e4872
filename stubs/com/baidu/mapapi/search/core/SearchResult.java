// Stand-in for the Baidu map SDK's search result base (not served by any registry).
package com.baidu.mapapi.search.core;

/**
 * A search answer and whether it found anything.
 */
public class SearchResult {

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND
    }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
