package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Data structure for representing routing effective settings, if the <code>report</code>
 * parameter is set to <code>effectiveSettings</code>.
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
public class ResultReport implements Serializable {
    /**
     * The fixed serial ID keeps stored reports readable. Serializing also requires the array's
     * element type to be serializable.
     */
    private static final long serialVersionUID = 7835964162432992653L;

    /**
     * Effective settings reported for the request.
     */
    protected EffectiveSetting[] effectiveSettings;
}
