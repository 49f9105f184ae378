// Stand-in for the obsatro SDK's ServiceException.
package com.obsatro.online.sdk.common.service;

import lombok.Getter;

@Getter
public class ServiceException extends RuntimeException {
    private final ResponseStatus responseStatus;

    public ServiceException(String message, ResponseStatus responseStatus) {
        super(message);
        this.responseStatus = responseStatus;
    }
}
