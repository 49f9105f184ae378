/*
 * A plain pair of key and value strings, both left null by the no-argument constructor.
 * NativeReport keeps a list of these.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class NativeEffectiveSetting implements Serializable {

    private static final long serialVersionUID = -2662120087754471756L;

    private String key;

    private String value;

    /**
     * Stores both strings as given, null included.
     */
    public NativeEffectiveSetting(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
