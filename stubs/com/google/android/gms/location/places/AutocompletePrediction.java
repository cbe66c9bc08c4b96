// Play services stand-in: a matching place.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

/**
 * getPrimaryText ignores its style; the real one styles the matched parts.
 */
public class AutocompletePrediction {
    private final String placeId, text;

    public AutocompletePrediction(String placeId, String text) {
        this.placeId = placeId;
        this.text = text;
    }

    public String getPlaceId() {
        return placeId;
    }

    public CharSequence getPrimaryText(CharacterStyle style) {
        return text;
    }
}
