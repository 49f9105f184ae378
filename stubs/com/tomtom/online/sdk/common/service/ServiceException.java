// Stand-in for the TomTom SDK's ServiceException.
package com.tomtom.online.sdk.common.service;

import lombok.Getter;

@Getter
public class ServiceException extends RuntimeException {
    private final ResponseStatus responseStatus;

    public ServiceException(String message, ResponseStatus responseStatus) {
        super(message);
        this.responseStatus = responseStatus;
    }
}
