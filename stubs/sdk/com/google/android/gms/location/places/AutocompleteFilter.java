// Stand-in for Google Places' AutocompleteFilter: no Google/Facebook services here.
package com.google.android.gms.location.places;

/**
 * Empty in this stub, while the Places class is built through its Builder and carries a type
 * filter.
 */
public class AutocompleteFilter {
}
