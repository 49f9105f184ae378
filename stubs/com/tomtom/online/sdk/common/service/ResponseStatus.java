// Stand-in for the TomTom SDK's ResponseStatus: the status of a failed service request.
package com.tomtom.online.sdk.common.service;

import java.io.Serializable;

import lombok.Value;

@Value
public class ResponseStatus implements Serializable {
    int statusCode;
    String message;
}
