/*
 * Holds, immutably, the six settings needed to reach a routing server, as a serializable value.
 * Lombok adds getters, toString and a builder over the package-private constructor.
 */
package com.tomtom.core.route;

import java.io.Serializable;

@lombok.ToString
@lombok.Getter
public class RoutingServerConfiguration implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 2603604567254584600L;
    public final String endPoint;
    public final String apiVersion;
    public final String key;
    public final String sdkVersion;
    public final String applicationClientId;
    public final String applicationClientVer;

    @lombok.Builder
    RoutingServerConfiguration(final String endPoint,
                               final String apiVersion,
                               final String key,
                               final String sdkVersion,
                               final String applicationClientId,
                               final String applicationClientVer) {
        this.endPoint = endPoint;
        this.apiVersion = apiVersion;
        this.key = key;
        this.sdkVersion = sdkVersion;
        this.applicationClientId = applicationClientId;
        this.applicationClientVer = applicationClientVer;
    }
}
