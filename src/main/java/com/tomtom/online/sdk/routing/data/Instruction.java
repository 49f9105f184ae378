package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.LatLng;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Data structure for representing an instruction.
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
public class Instruction implements Serializable {
    /**
     * The fixed serialVersionUID keeps previously serialized instructions readable when the class
     * changes; changing it makes old data fail to deserialize. The Lombok all-args constructor
     * takes parameters in field declaration order, routeOffsetInMeters first and combinedMessage
     * last, so reordering fields silently changes which argument fills which field.
     */
    private static final long serialVersionUID = -1306010190139496045L;

    /**
     * Route offset in meters.
     */
    protected int routeOffsetInMeters;

    /**
     * Estimated travel time in seconds up to this instruction point.
     */
    protected int travelTimeInSeconds;

    /**
     * Coordinate of the instruction point.
     */
    protected LatLng point;

    /**
     * Instruction type.
     */
    protected String instructionType;

    /**
     * Name of street.
     */
    protected String street;

    /**
     * Road numbers.
     */
    protected String[] roadNumbers;

    /**
     * Exit number.
     */
    protected String exitNumber;

    /**
     * Country code.
     */
    protected String countryCode;

    /**
     * Signpost text.
     */
    protected String signpostText;

    /**
     * Junction type.
     */
    protected String junctionType;

    /**
     * Turn angle in decimal degrees.
     */
    protected int turnAngleInDecimalDegrees;

    /**
     * Roundabout exit number.
     */
    protected int roundaboutExitNumber;

    /**
     * Specifies whether this instruction can possibly be combined with the next one.
     */
    protected boolean possibleCombineWithNext;

    /**
     * Driving side.
     */
    protected String drivingSide;

    /**
     * Maneuver
     */
    protected String maneuver;

    /**
     * Instruction in free text.
     */
    protected String message;

    /**
     * Combined instruction in free text.
     */
    protected String combinedMessage;
}
