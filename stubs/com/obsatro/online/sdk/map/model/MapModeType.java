// Stand-in for the obsatro SDK's MapModeType.
package com.obsatro.online.sdk.map.model;

public enum MapModeType {
    MODE_2D, MODE_3D
}
