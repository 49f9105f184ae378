package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.matching.MatchingDataProvider;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FullRoute implements MatchingDataProvider, Serializable {

    /**
     * Keep this value fixed. Because the class is serialized, a tag that is not Serializable makes
     * serialization fail.
     */
    private static final long serialVersionUID = -7188955658151234865L;

    /**
     * Summarized characteristics of the route like total travel time, total length, traffic delay.
     */
	protected Summary summary;

    /**
     * Each leg consists of the set of points from the origin to the next waypoint or the destination.
     */
	protected RouteLeg[] legs;

    /**
     * The sections of the route that contain the same characteristic information.
     */
	protected RouteSection[] sections;

	/**
	 * Contains an array of Instruction Group objects and an array of Instruction objects.
     * In the current version, Instruction Groups are not used.
     */
	protected RouteGuidance guidance;

    /**
     * Set only by the app through setTag. It is never filled by the constructors, but it is
     * included in toString.
     */
    protected Object tag;

    @Override
	public String toString() {
		return "FullRoute(" + "summary=" + getSummary() + ", " + "legs="
				+ Arrays.deepToString(getLegs()) + ", " + "sections="
				+ Arrays.deepToString(getSections()) + ", " + "guidance="
				+ getGuidance() + ", tag=" + getTag() + ")";
	}

	public Summary getSummary() {
		return summary;
	}

	public RouteLeg[] getLegs() {
		return legs;
	}

	public RouteSection[] getSections() {
		return sections;
	}

	public RouteGuidance getGuidance() {
		return guidance;
	}

    public void setTag(final Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Leaves every field null, so getCoordinates throws until legs is set.
     */
    public FullRoute() {

	}

	public FullRoute(	Summary summary,
						RouteLeg[] legs,
						RouteSection[] sections,
						RouteGuidance guidance){
    	this.summary = summary;
    	this.legs = legs;
    	this.sections = sections;
    	this.guidance = guidance;
  	}

    /**
     * Concatenates the points of every leg in leg order. For example, legs of 3 and 4 points give
     * 7 coordinates, with no de-duplication where one leg meets the next. Throws a
     * NullPointerException if legs is null.
     */
    public List<LatLng> getCoordinates() {
        List<LatLng> coordinates = new ArrayList<>();
        for (RouteLeg leg : legs) {
            coordinates.addAll(Arrays.asList(leg.getPoints()));
        }
        return coordinates;
    }

    public MatchingDataProvider asMatchingDataProvider() {
        // Builds a new coordinate list on every call.
        return new NativeRoutingMatchingDataProvider(getCoordinates());
    }
}
