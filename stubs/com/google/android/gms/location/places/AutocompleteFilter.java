// Play services stand-in: ignored.
package com.google.android.gms.location.places;

public class AutocompleteFilter {
}
