/*
 * Immutable value pairing a duration amount with its TimeUnit. Equality and hashing use both
 * fields, so 1000 MILLISECONDS and 1 SECONDS are not equal. createDefault marks the use of a
 * default duration with -1 milliseconds.
 */
package com.tomtom.online.sdk.map;

import com.google.common.base.MoreObjects;

import java.util.concurrent.TimeUnit;

/**
 * Wrapper for animation duration.
 */
public final class AnimationDuration {

    /**
     * Sentinel amount paired with MILLISECONDS by createDefault; the constructor does not reject
     * it, so new AnimationDuration(-1, MILLISECONDS) equals createDefault().
     */
    private static final long USE_DEFAULT_ANIMATION_DURATION = -1;

    /**
     * Creates a duration that makes the default animation duration be used.
     */
    public static AnimationDuration createDefault() {
        return new AnimationDuration(USE_DEFAULT_ANIMATION_DURATION, TimeUnit.MILLISECONDS);
    }

    private final long duration;
    private final TimeUnit timeUnit;

    public AnimationDuration(long duration, TimeUnit timeUnit) {
        this.duration = duration;
        this.timeUnit = timeUnit;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AnimationDuration that = (AnimationDuration) o;

        if (duration != that.duration) {
            return false;
        }
        return timeUnit == that.timeUnit;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit duration into an int by XORing its high and low halves, as
        // Long.hashCode does.
        int result = (int) (duration ^ (duration >>> 32));
        result = 31 * result + timeUnit.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                          .add("duration", duration)
                          .add("timeUnit", timeUnit.name())
                          .toString();
    }

    long getDuration() {
        return duration;
    }

    TimeUnit getTimeUnit() {
        return timeUnit;
    }
}
