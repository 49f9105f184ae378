/*
 * One leg of a route: an optional NativeLegSummary and the leg's list of LatLng points. A leg made
 * by the no-argument constructor has an absent summary and a null points list.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import com.google.common.base.Optional;
import com.tomtom.online.sdk.common.location.LatLng;

import java.io.Serializable;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@NoArgsConstructor
@ToString
public class NativeLeg implements Serializable {

    private static final long serialVersionUID = 4392161649072543540L;

    private Optional<NativeLegSummary> legSummary = Optional.absent();

    private List<LatLng> points;

    /**
     * A null summary is stored as absent, so the getter yields an empty Optional rather than null
     * for it.
     */
    public NativeLeg(NativeLegSummary legSummary, List<LatLng> points) {
        this.legSummary = Optional.fromNullable(legSummary);
        this.points = points;
    }

    private void setLegSummary(NativeLegSummary legSummary) {
        this.legSummary = Optional.fromNullable(legSummary);
    }
}
