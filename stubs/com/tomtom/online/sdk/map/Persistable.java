// Stand-in for the TomTom SDK's Persistable: a part of the map restored from a saved MapState.
package com.tomtom.online.sdk.map;

public interface Persistable {
    void onViewStateRestored(MapState savedState);
}
