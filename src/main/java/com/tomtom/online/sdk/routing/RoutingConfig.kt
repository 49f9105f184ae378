/*
 * Immutable set of the six strings from which RoutingServiceHub builds every native routing
 * client.
 */
package com.tomtom.online.sdk.routing

internal data class RoutingConfig(val endpoint: String, val apiVersion: String, val apiKey: String, val sdkVersion: String,
                                  val applicationId: String, val applicationVersion: String)
