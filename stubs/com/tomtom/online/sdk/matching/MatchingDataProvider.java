// Stand-in for the TomTom SDK's MatchingDataProvider: a source of positions for map matching.
package com.tomtom.online.sdk.matching;

public interface MatchingDataProvider {
}
