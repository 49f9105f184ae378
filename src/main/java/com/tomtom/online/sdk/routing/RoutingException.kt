/*
 * Unchecked wrapper that copies only the cause's message; the cause itself is not attached.
 */
package com.tomtom.online.sdk.routing

class RoutingException(throwable: Throwable) : RuntimeException(throwable.message)
