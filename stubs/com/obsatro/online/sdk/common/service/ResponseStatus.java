// Stand-in for the obsatro SDK's ResponseStatus: the status of a failed service request.
package com.obsatro.online.sdk.common.service;

import java.io.Serializable;

import lombok.Value;

@Value
public class ResponseStatus implements Serializable {
    int statusCode;
    String message;
}
