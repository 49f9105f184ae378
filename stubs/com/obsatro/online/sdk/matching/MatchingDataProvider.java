// Stand-in for the obsatro SDK's MatchingDataProvider: a source of positions for map matching.
package com.obsatro.online.sdk.matching;

public interface MatchingDataProvider {
}
