// Stand-in for the obsatro SDK's Batchable marker (a response that may come from a batch request).
package com.obsatro.online.sdk.common.service;

public interface Batchable {
}
