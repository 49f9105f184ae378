/*
 * Assembles a RoutingConfig from an Android context and API key. The endpoint comes from the
 * config file loader, and the user agent and application version come from resources. The routing
 * API version constant and a fixed SDK version literal are added to these.
 */
package com.tomtom.online.sdk.routing

import android.content.Context

import com.tomtom.online.sdk.common.util.ResourceUtils
import com.tomtom.online.sdk.utils.config.loader.ConfigFileLoader

internal class RoutingConfigFactory
{
    companion object
    {
        fun createConfig(context: Context, apiKey: String): RoutingConfig
        {
            val routingEndpoint = ConfigFileLoader.getRoutingEndpoint(context)
            val applicationUserAgent = ResourceUtils.getApplicationUserAgent(context)
            val applicationVersion = ResourceUtils.getApplicationVersion(context)
            // The user agent fills the applicationId slot of the config.
            return RoutingConfig(routingEndpoint, RoutingApi.DEFAULT_ONLINE_ROUTING_SERVICE_API_VERSION, apiKey,
                    "2.4.588", applicationUserAgent, applicationVersion)
        }
    }
}
