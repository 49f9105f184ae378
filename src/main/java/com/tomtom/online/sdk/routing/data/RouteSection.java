/*
 * Serializable value holder for one route section: the no-argument constructor leaves every field
 * at its default, the full constructor sets all ten fields, and Lombok generates the getters and
 * toString.
 */
package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;

import lombok.Getter;
import lombok.ToString;

/*
 * A section of a route.
 */
@ToString
public class RouteSection implements Serializable {
    /**
     * A fixed serial version keeps serialized sections readable across builds while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 8024486117857324670L;

    @Getter
    protected int startPointIndex;

    @Getter
    protected int endPointIndex;

    @Getter
    protected String travelMode;

    @Getter
    protected String countryCode;

    @Getter
    protected String sectionType;

    @Getter
    protected String simpleCategory;

    @Getter
    protected int effectiveSpeedInKmh;

    @Getter
    protected int delayInSeconds;

    @Getter
    protected int magnitudeOfDelay;

    @Getter
    protected Tec tec;

    /**
     * Leaves the ints at zero and the references null, so callers must tolerate a null tec or
     * section type.
     */
    public RouteSection() {
    }

    public RouteSection(int startPointIndex,
                 int endPointIndex,
                 String travelMode,
                 String countryCode,
                 String sectionType,
                 String simpleCategory,
                 int effectiveSpeedInKmh,
                 int delayInSeconds,
                 int magnitudeOfDelay,
                 Tec tec) {
        this.startPointIndex = startPointIndex;
        this.endPointIndex = endPointIndex;
        this.travelMode = travelMode;
        this.countryCode = countryCode;
        this.sectionType = sectionType;
        this.simpleCategory = simpleCategory;
        this.effectiveSpeedInKmh = effectiveSpeedInKmh;
        this.delayInSeconds = delayInSeconds;
        this.magnitudeOfDelay = magnitudeOfDelay;
        this.tec = tec;
    }
}
