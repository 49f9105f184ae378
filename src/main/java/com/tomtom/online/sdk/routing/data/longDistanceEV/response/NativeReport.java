/*
 * Wraps the list of effective settings, each a key and value pair, that comes with the response.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class NativeReport implements Serializable {

    private static final long serialVersionUID = -8999439873078379549L;

    private List<NativeEffectiveSetting> effectiveSettings;

    /**
     * Keeps the given list reference; the no-argument constructor leaves it null.
     */
    public NativeReport(List<NativeEffectiveSetting> effectiveSettings) {
        this.effectiveSettings = effectiveSettings;
    }
}
