/*
 * Empty public class with no fields, constructors or methods declared.
 */
package com.tomtom.online.sdk.routing.ev.charging;

public class ChargingCurveSupportPoint_$$ExternalSynthetic0 {
}
