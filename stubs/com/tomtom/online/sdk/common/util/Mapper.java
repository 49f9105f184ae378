// Stand-in for the TomTom SDK's Mapper: converts one model into another.
package com.tomtom.online.sdk.common.util;

public interface Mapper {
    Object map(Object source);
}
