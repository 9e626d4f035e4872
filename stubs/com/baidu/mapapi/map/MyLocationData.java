// Stand-in for the Baidu map SDK's "my location" data (not served by any registry).
package com.baidu.mapapi.map;

/**
 * The user's position as shown on a map.
 */
public class MyLocationData {

    /**
     * Kept only: nothing reads these, and BaiduMap stores the data without drawing a location
     * mark, unlike the SDK.
     */
    private final float accuracy;

    private final float direction;

    private final double latitude;

    private final double longitude;

    private MyLocationData(Builder builder) {
        this.accuracy = builder.accuracy;
        this.direction = builder.direction;
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
    }

    public static class Builder {

        private float accuracy;

        private float direction;

        private double latitude;

        private double longitude;

        public Builder accuracy(float accuracy) {
            this.accuracy = accuracy;
            return this;
        }

        public Builder direction(float direction) {
            this.direction = direction;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
