// Stand-in for the obsatro SDK's Persistable: a part of the map restored from a saved MapState.
package com.obsatro.online.sdk.map;

public interface Persistable {
    void onViewStateRestored(MapState savedState);
}
