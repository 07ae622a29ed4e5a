/*
 * Stand-in for Google Play services' old Places API interface AutocompletePrediction: one
 * suggestion for a partly typed query. The text getters apply the given style (when not null) to
 * the parts of the text that match the query.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    String getPlaceId();

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);

    CharSequence getFullText(CharacterStyle matchStyle);
}
