package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Data structure for representing a group of instructions.
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
public class InstructionGroup implements Serializable {
    /**
     * The fixed serial ID keeps stored groups readable. The Lombok constructor follows field
     * order, so reordering fields changes the parameter order.
     */
    private static final long serialVersionUID = 2885849075148377172L;

    /**
     * Index of the first instruction in this group.
     */
    protected int firstInstructionIndex;

    /**
     * Index of the last instruction in this group.
     */
    protected int lastInstructionIndex;

    /**
     * Group instruction in free text.
     */
    protected String groupMessage;

    /**
     * Length of this instruction group in meters.
     */
    protected int groupLengthInMeters;
}
