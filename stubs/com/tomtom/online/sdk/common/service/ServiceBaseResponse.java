// Stand-in for the TomTom SDK's ServiceBaseResponse: a service response that may carry an error.
package com.tomtom.online.sdk.common.service;

import java.io.Serializable;

import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public abstract class ServiceBaseResponse implements Serializable {
    protected ResponseStatus error;

    public boolean hasError() {
        return error != null;
    }

    public String getErrorMessage() {
        return error == null ? null : error.getMessage();
    }

    public ResponseStatus getResponseStatus() {
        return error;
    }
}
