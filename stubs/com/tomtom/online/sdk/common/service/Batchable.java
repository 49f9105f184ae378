// Stand-in for the TomTom SDK's Batchable marker (a response that may come from a batch request).
package com.tomtom.online.sdk.common.service;

public interface Batchable {
}
