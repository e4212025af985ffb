// Stand-in for the Baidu search SDK's ReverseGeoCodeResult; this stand-in never reverse-geocodes.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * No address, location or nearby places here, unlike the Baidu SDK's result, which carries them.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
