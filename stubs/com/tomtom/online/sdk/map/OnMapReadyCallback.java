// Stand-in for the TomTom SDK's OnMapReadyCallback: receives the map once it is initialized.
package com.tomtom.online.sdk.map;

public interface OnMapReadyCallback {
    void onMapReady(TomtomMap tomtomMap);
}
