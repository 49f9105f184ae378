/*
 * Pairs an optional effect code with a list of NativeCause entries, each holding a main and a sub
 * cause code. NativeSection holds one of these as its tec field.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class NativeTec implements Serializable {

    private static final long serialVersionUID = 2113590879422717309L;

    private Optional<Integer> effectCode = Optional.absent();

    private List<NativeCause> causes;

    /**
     * A null effect code becomes absent. The causes list is stored as given and may be null.
     */
    public NativeTec(Integer effectCode, List<NativeCause> causes) {
        this.effectCode = Optional.fromNullable(effectCode);
        this.causes = causes;
    }

    /**
     * An int argument cannot be null, so the effect code is always present afterwards.
     */
    private void setEffectCode(int effectCode) {
        this.effectCode = Optional.fromNullable(effectCode);
    }
}
