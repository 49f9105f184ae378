// Stand-in for the obsatro SDK's Mapper: converts one model into another.
package com.obsatro.online.sdk.common.util;

public interface Mapper {
    Object map(Object source);
}
