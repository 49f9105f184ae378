/*
 * Describes the charging stop at the end of a leg: target charge in kWh, charging time as Joda
 * Seconds, a list of connections and a charging park UUID. The scalar fields are Optionals that
 * start absent. The connection list is kept as given and stays null after the no-argument
 * constructor. NativeLegSummary carries one of these.
 */
package com.tomtom.online.sdk.routing.data.longDistanceEV.response;

import com.google.common.base.Optional;
import com.tomtom.online.sdk.routing.data.longDistanceEV.charging.NativeChargingConnection;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import org.joda.time.Seconds;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Getter
@ToString
@NoArgsConstructor
public class NativeChargingInformationAtEndOfLeg implements Serializable {

    private static final long serialVersionUID = -414915748868302697L;
    
    private Optional<Double> targetChargeInkWh = Optional.absent();

    private Optional<Seconds> chargingTime = Optional.absent();

    private List<NativeChargingConnection> chargingConnections;

    private Optional<UUID> chargingParkUuid = Optional.absent();

    /**
     * Each nullable scalar argument becomes absent when null. The connections list is stored by
     * reference, as passed.
     */
    public NativeChargingInformationAtEndOfLeg(Double targetChargeInkWh, Seconds chargingTime, List<NativeChargingConnection> chargingConnections, UUID chargingParkUuid) {
        this.targetChargeInkWh = Optional.fromNullable(targetChargeInkWh);
        this.chargingTime = Optional.fromNullable(chargingTime);
        this.chargingConnections = chargingConnections;
        this.chargingParkUuid = Optional.fromNullable(chargingParkUuid);
    }

    private void setTargetChargeInkWh(double targetChargeInkWh) {
        this.targetChargeInkWh = Optional.of(targetChargeInkWh);
    }

    /**
     * The int is read as a count of seconds, so 1800 becomes Seconds.seconds(1800) and the field
     * is always present afterwards.
     */
    private void setChargingTime(int chargingTime) {
        this.chargingTime = Optional.of(Seconds.seconds(chargingTime));
    }

    /**
     * Parses the text with UUID.fromString. That call throws IllegalArgumentException for text not
     * in UUID form and NullPointerException for null, and the field keeps its previous value.
     */
    private void setChargingParkUuid(String chargingParkUuid) {
        this.chargingParkUuid = Optional.of(UUID.fromString(chargingParkUuid));
    }
}
