/*
 * Holds a main and a sub cause code, each wrapped in a Guava Optional so that a missing code reads
 * as absent rather than null. NativeTec keeps a list of these.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import com.google.common.base.Optional;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class NativeCause implements Serializable {

    private static final long serialVersionUID = -6360435278815180477L;

    private Optional<Integer> mainCauseCode = Optional.absent();

    private Optional<Integer> subCauseCode = Optional.absent();

    /**
     * Null arguments become Optional.absent(). For example, (5, null) leaves mainCauseCode present
     * with 5 and subCauseCode absent.
     */
    public NativeCause(Integer mainCauseCode, Integer subCauseCode) {
        this.mainCauseCode = Optional.fromNullable(mainCauseCode);
        this.subCauseCode = Optional.fromNullable(subCauseCode);
    }

    /**
     * The parameter is a primitive int, so the boxed value can never be null and fromNullable
     * always yields a present code; setSubCauseCode behaves the same way.
     */
    private void setMainCauseCode(int mainCauseCode) {
        this.mainCauseCode = Optional.fromNullable(mainCauseCode);
    }

    private void setSubCauseCode(int subCauseCode) {
        this.subCauseCode = Optional.fromNullable(subCauseCode);
    }
}
