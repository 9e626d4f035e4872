// Stand-in for the Baidu location SDK's fix listener (not served by any registry).
package com.baidu.location;

/**
 * Receives location fixes.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
