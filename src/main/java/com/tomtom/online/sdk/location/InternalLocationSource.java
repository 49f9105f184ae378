/*
 * Supplies default LocationSource operations that each throw NotOverriddenException, so any
 * subclass used as a source has to override all three.
 */
package com.tomtom.online.sdk.location;

import android.location.Location;
import android.location.LocationListener;

class InternalLocationSource extends AbstractLocationSource implements LocationListener, LocationSource {

    @Override
    public Location getLastKnownLocation() {
        throw new NotOverriddenException();
    }

    @Override
    public void activate() {
        throw new NotOverriddenException();
    }

    @Override
    public void deactivate() {
        throw new NotOverriddenException();
    }

    /**
     * Unchecked, so the overridden methods need no throws clause.
     */
    static class NotOverriddenException extends RuntimeException {
        NotOverriddenException() {
            super("This method should be overridden in subclass.");
        }
    }
}
