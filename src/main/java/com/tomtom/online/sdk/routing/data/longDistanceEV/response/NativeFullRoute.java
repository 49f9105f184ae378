/*
 * The top of the response tree: an optional route summary plus lists of legs and sections, where
 * each leg is a NativeLeg with its own summary and points. The summary is an Optional that starts
 * absent, while both lists stay null until the constructor sets them.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import com.google.common.base.Optional;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@NoArgsConstructor
@ToString
public class NativeFullRoute implements Serializable {

    private static final long serialVersionUID = 6188186926257693253L;

    private Optional<NativeRouteSummary> routeSummary = Optional.absent();

    private List<NativeLeg> legs;

    private List<NativeSection> sections;

    /**
     * A null summary becomes absent. Both lists are kept as the references passed in.
     */
    public NativeFullRoute(NativeRouteSummary routeSummary, List<NativeLeg> legs, List<NativeSection> sections) {
        this.routeSummary = Optional.fromNullable(routeSummary);
        this.legs = legs;
        this.sections = sections;
    }

    private void setRouteSummary(NativeRouteSummary routeSummary) {
        this.routeSummary = Optional.fromNullable(routeSummary);
    }
}
