package com.tomtom.online.sdk.routing.data;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * Data structure for representing route instructions.
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
@Getter
public class RouteGuidance implements Serializable {

    /**
     * The fixed serial ID keeps stored instances readable. Serializing works because Instruction
     * and InstructionGroup both implement Serializable.
     */
    private static final long serialVersionUID = 640083339279579348L;

    /**
     * A list of instructions.
     */
    protected Instruction[] instructions;

    /**
     * A list of instruction groups.
     */
    protected InstructionGroup[] instructionGroups;
}
