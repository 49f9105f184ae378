// Stand-in for the TomTom SDK's MapModeType.
package com.tomtom.online.sdk.map.model;

public enum MapModeType {
    MODE_2D, MODE_3D
}
