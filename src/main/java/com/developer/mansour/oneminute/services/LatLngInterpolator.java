package com.developer.mansour.oneminute.services;

import com.google.android.gms.maps.model.LatLng;

import static java.lang.Math.asin;
import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.pow;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toDegrees;
import static java.lang.Math.toRadians;

/**
 * Interpolates the location in the object's path based on what percentage of its journey is complete.
 */

public interface LatLngInterpolator {

    /**
     * Returns the point at the given fraction of the way from {@code a} to {@code b}.
     */
    LatLng interpolate(float fraction, LatLng a, LatLng b);

    /**
     * Using Linear interpolation, also known as lerping, which is a process that estimates and finds the value of a linear function
     */
    class Linear implements LatLngInterpolator {
        /**
         * Plain per-coordinate blend: fraction 0 gives a, 1 gives b, 0.5 the midpoint, e.g. lng 10
         * to 20 gives 15.
         */
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            // This interpolates straight through degree space, so from lng 170 to -170 it goes the
            // long way past 0.
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lng = (b.longitude - a.longitude) * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Spherical linear interpolation along the great circle between the two points.
     */
    class Spherical implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double fromLat = toRadians(a.latitude);
            double fromLng = toRadians(a.longitude);
            double toLat = toRadians(b.latitude);
            double toLng = toRadians(b.longitude);
            double cosFromLat = cos(fromLat);
            double cosToLat = cos(toLat);

            // Computes Spherical interpolation coefficients.
            double angle = computeAngleBetween(fromLat, fromLng, toLat, toLng);
            double sinAngle = sin(angle);
            // Nearly identical points make sinAngle near zero and the coefficients divide by it,
            // so a is returned instead.
            if (sinAngle < 1E-6) {
                return a;
            }
            // Slerp weights: at fraction 0, a1 = 1 and b1 = 0, and at 1 the reverse.
            double a1 = sin((1 - fraction) * angle) / sinAngle;
            double b1 = sin(fraction * angle) / sinAngle;

            // Converts from polar to vector and interpolate.
            double x = a1 * cosFromLat * cos(fromLng) + b1 * cosToLat * cos(toLng);
            double y = a1 * cosFromLat * sin(fromLng) + b1 * cosToLat * sin(toLng);
            double z = a1 * sin(fromLat) + b1 * sin(toLat);

            // Converts interpolated vector back to polar.
            double lat = atan2(z, sqrt(x * x + y * y));
            double lng = atan2(y, x);
            return new LatLng(toDegrees(lat), toDegrees(lng));
        }

        private double computeAngleBetween(double fromLat, double fromLng, double toLat, double toLng) {
            // Haversine's formula
            double dLat = fromLat - toLat;
            double dLng = fromLng - toLng;
            // The haversine central angle in radians, e.g. a quarter of the way around the equator
            // gives π/2.
            return 2 * asin(sqrt(pow(sin(dLat / 2), 2) +
                    cos(fromLat) * cos(toLat) * pow(sin(dLng / 2), 2)));
        }
    }

    /**
     * Fixes the bug of interpolating over the 180th meridian.
     */
    class LinearFixed implements LatLngInterpolator {
        @Override
        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            double lat = (b.latitude - a.latitude) * fraction + a.latitude;
            double lngDelta = b.longitude - a.longitude;
            // Take the shortest path across the 180th meridian.
            if (Math.abs(lngDelta) > 180) {
                // Wraps the longitude step into [-180, 180], e.g. 170 to -170: delta -340 becomes
                // 20, eastward across the meridian.
                lngDelta -= Math.signum(lngDelta) * 360;
            }
            // The result may pass 180, e.g. 175, and is left for LatLng to normalise.
            double lng = lngDelta * fraction + a.longitude;
            return new LatLng(lat, lng);
        }
    }
}
