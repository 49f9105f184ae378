/*
 * Describes one section of a route: start and end point indexes, travel mode, section type,
 * country code, a simple traffic category, effective speed in km/h, delay, magnitude of delay and
 * a NativeTec with effect and cause codes. All ten fields are Optionals that start absent, so a
 * section built with the no-argument constructor reports nothing present. The ten-argument
 * constructor and the private setters both wrap values in Optionals. Where the parameter type
 * allows null, null becomes absent.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import com.google.common.base.Optional;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeSectionType;
import com.tomtom.online.sdk.routing.data.longDistanceEV.query.NativeTravelMode;

import java.io.Serializable;

import org.joda.time.Seconds;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class NativeSection implements Serializable {

    private static final long serialVersionUID = -4676040320469024001L;
    
    private Optional<Integer> startPointIndex = Optional.absent();

    private Optional<Integer> endPointIndex = Optional.absent();

    private Optional<NativeTravelMode> travelMode = Optional.absent();

    private Optional<NativeSectionType> sectionType = Optional.absent();

    private Optional<String> countryCode = Optional.absent();

    private Optional<NativeSectionSimpleCategory> simpleCategory = Optional.absent();

    private Optional<Integer> effectiveSpeedInKmh = Optional.absent();

    /**
     * The delay is held as Joda Seconds. It is separate from magnitudeOfDelay, which is a plain
     * Integer.
     */
    private Optional<Seconds> delay = Optional.absent();

    private Optional<Integer> magnitudeOfDelay = Optional.absent();

    private Optional<NativeTec> tec = Optional.absent();

    /**
     * The arguments follow field order, and each is wrapped with fromNullable. Any of them may be
     * null and then reads back as absent.
     */
    public NativeSection(Integer startPointIndex, Integer endPointIndex, NativeTravelMode travelMode, NativeSectionType sectionType, String countryCode, NativeSectionSimpleCategory simpleCategory, Integer effectiveSpeedInKmh, Seconds delay, Integer magnitudeOfDelay, NativeTec tec) {
        this.startPointIndex = Optional.fromNullable(startPointIndex);
        this.endPointIndex = Optional.fromNullable(endPointIndex);
        this.travelMode = Optional.fromNullable(travelMode);
        this.sectionType = Optional.fromNullable(sectionType);
        this.countryCode = Optional.fromNullable(countryCode);
        this.simpleCategory = Optional.fromNullable(simpleCategory);
        this.effectiveSpeedInKmh = Optional.fromNullable(effectiveSpeedInKmh);
        this.delay = Optional.fromNullable(delay);
        this.magnitudeOfDelay = Optional.fromNullable(magnitudeOfDelay);
        this.tec = Optional.fromNullable(tec);
    }

    /**
     * The parameter is a primitive int, so autoboxing gives a non-null Integer and fromNullable
     * always produces a present value. The same holds for the end index, effective speed and
     * magnitude setters.
     */
    private void setStartPointIndex(int startPointIndex) {
        this.startPointIndex = Optional.fromNullable(startPointIndex);
    }

    private void setEndPointIndex(int endPointIndex) {
        this.endPointIndex = Optional.fromNullable(endPointIndex);
    }

    /**
     * A null travel mode resets the field to absent instead of throwing.
     */
    private void setTravelMode(NativeTravelMode travelMode) {
        this.travelMode = Optional.fromNullable(travelMode);
    }

    private void setSectionType(NativeSectionType sectionType) {
        this.sectionType = Optional.fromNullable(sectionType);
    }

    /**
     * A null country code resets the field to absent rather than failing.
     */
    private void setCountryCode(String countryCode) {
        this.countryCode = Optional.fromNullable(countryCode);
    }

    private void setSimpleCategory(NativeSectionSimpleCategory simpleCategory) {
        this.simpleCategory = Optional.fromNullable(simpleCategory);
    }

    private void setEffectiveSpeedInKmh(int effectiveSpeedInKmh) {
        this.effectiveSpeedInKmh = Optional.fromNullable(effectiveSpeedInKmh);
    }

    /**
     * The int is read as a number of seconds, so 90 becomes Seconds.seconds(90), always present.
     */
    private void setDelay(int delay) {
        this.delay = Optional.of(Seconds.seconds(delay));
    }

    private void setMagnitudeOfDelay(int magnitudeOfDelay) {
        this.magnitudeOfDelay = Optional.fromNullable(magnitudeOfDelay);
    }

    /**
     * Accepts null, which leaves tec absent.
     */
    private void setTec(NativeTec tec) {
        this.tec = Optional.fromNullable(tec);
    }
}
