// Stand-in for the Baidu map SDK's overlay base type (not served by any registry).
package com.baidu.mapapi.map;

/**
 * Something drawn on a map; removing it takes it off its map.
 */
public class Overlay {

    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
