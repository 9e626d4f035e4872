// Stand-in for the Baidu map SDK's point of interest (not served by any registry).
package com.baidu.mapapi.map;

/**
 * A named point on the map.
 */
public class MapPoi {
}
