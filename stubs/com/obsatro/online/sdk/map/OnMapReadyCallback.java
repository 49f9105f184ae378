// Stand-in for the obsatro SDK's OnMapReadyCallback: receives the map once it is initialized.
package com.obsatro.online.sdk.map;

public interface OnMapReadyCallback {
    void onMapReady(TomtomMap tomtomMap);
}
