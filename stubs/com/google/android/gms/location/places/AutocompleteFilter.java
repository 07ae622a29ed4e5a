/*
 * Stand-in for Google Play services' old Places API AutocompleteFilter: limits autocomplete
 * suggestions, here to one country.
 */
package com.google.android.gms.location.places;

public final class AutocompleteFilter {

    /** ISO 3166-1 alpha-2 country code, or null for any country. */
    final String mCountry;

    private AutocompleteFilter(String country) {
        mCountry = country;
    }

    public static final class Builder {
        private String mCountry;

        public Builder setCountry(String country) {
            mCountry = country;
            return this;
        }

        public AutocompleteFilter build() {
            return new AutocompleteFilter(mCountry);
        }
    }
}
