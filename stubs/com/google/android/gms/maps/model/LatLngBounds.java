/*
 * Stand-in for Google Play services' maps model class LatLngBounds: a latitude/longitude
 * rectangle, which may cross the 180th meridian (then southwest.longitude > northeast.longitude).
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        // The real constructor throws when the southwest latitude is above the northeast's; this
        // one accepts it.
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * Midpoint of the latitudes and of the longitude span, taking the span eastwards from the
     * southwest corner, so bounds across the 180th meridian are centred on their own side.
     */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (west > east) {
            east += 360;
        }
        return new LatLng(lat, (west + east) / 2);
    }

    /**
     * Grows the smallest box around the included points. A longitude outside the box extends it
     * on the side (east or west) that adds the fewer degrees.
     */
    public static final class Builder {
        private double mSouth = Double.POSITIVE_INFINITY;
        private double mNorth = Double.NEGATIVE_INFINITY;
        private double mWest = Double.NaN;
        private double mEast = Double.NaN;

        public Builder include(LatLng point) {
            mSouth = Math.min(mSouth, point.latitude);
            mNorth = Math.max(mNorth, point.latitude);
            double lng = point.longitude;
            if (Double.isNaN(mWest)) {
                mWest = lng;
                mEast = lng;
            } else if (!containsLongitude(lng)) {
                double westward = ((mWest - lng) % 360 + 360) % 360;
                double eastward = ((lng - mEast) % 360 + 360) % 360;
                if (westward < eastward) {
                    mWest = lng;
                } else {
                    mEast = lng;
                }
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(mWest)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
        }

        private boolean containsLongitude(double lng) {
            if (mWest <= mEast) {
                return mWest <= lng && lng <= mEast;
            }
            return mWest <= lng || lng <= mEast;
        }
    }
}
