/*
 * Collects route-request options through chained setters and hands them, in one fixed order, to
 * the RouteQuery constructor in build(). Origin and destination come from the constructor or the
 * create factory. Every other option starts null and is set by a with method that stores the
 * argument and returns the same builder, so calls can chain. Four list options also have
 * single-item adders that create an ArrayList on first use and append to it, while the matching
 * plural setter swaps in a different list. The builder keeps no other state, and build() may run
 * any number of times, each run reading the fields as they stand then.
 */
package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.location.LatLngAcc;
import com.tomtom.online.sdk.data.SpeedToConsumptionMap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Mutable builder; each field stays null until its setter runs, so null means "not set", as
 * distinct from false or 0. It keeps no copies of the lists or arrays passed in.
 */
public class RouteQueryBuilder implements IRouteQuery {

    /**
     * Origin and destination are the only fields the constructor sets, and no setter writes them,
     * so they stay fixed once the builder exists.
     */
    private LatLng origPosition;
    private LatLng destPosition;
    /**
     * Held by reference: writing an element of the caller's array after withWayPoints changes what
     * the next build() passes on.
     */
    private LatLng[] wayPoints;
    private List<LatLng> wayPointsList;
    private List<LatLngAcc> wayPointsWithAcc;
    /**
     * No range check is applied: a negative or zero count is stored and passed to build() as
     * given.
     */
    private Integer maxAlternatives;
    private AlternativeType alternativeType;
    private Integer minDeviationDistance;
    private Integer minDeviationTime;
    private InstructionsType instructionsType;
    private String language;
    private Boolean computeBestOrder;
    private RouteRepresentation routeRepresentation;
    private TravelTimeType computeTravelTimeFor;
    private Integer vehicleHeading;
    private SectionType sectionType;
    private Report report;
    /**
     * One of four lists that a single-item adder can grow; the others are avoidVignettes,
     * allowVignettes and avoidAreas.
     */
    private List<LatLng> supportingPoints;
    private List<String> avoidVignettes;
    private List<String> allowVignettes;
    private Date arriveAt;
    private List<BoundingBox> avoidAreas;
    private Date departAt;
    private RouteType routeType;
    private Boolean considerTraffic;
    private Avoid avoidType;
    /**
     * Unlike the four growable lists above, this one has no single-item adder, so it changes only
     * through withAvoidList or through the caller's own list.
     */
    private List<Avoid> avoidList;
    private TravelMode travelMode;
    private Hilliness hilliness;
    private Windingness windingness;
    /**
     * The vehicle limits from here to vehicleHeightInMeters are stored unchecked, so zero or
     * negative speeds, weights and sizes reach build() as given.
     */
    private Integer vehicleMaxSpeedInKph;
    private Integer vehicleWeightInKg;
    private Integer vehicleAxleWeightInKg;
    private Double vehicleLengthInMeters;
    private Double vehicleWidthInMeters;
    private Double vehicleHeightInMeters;
    private Boolean vehicleCommercial;
    private VehicleLoadType vehicleLoadType;
    private VehicleEngineType vehicleEngineType;
    /**
     * The litre-based fields from here to downhillEfficiency and the kWh-based fields below are
     * independent; nothing here stops both groups being set at once, and build() passes both.
     */
    private SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm;
    private Double currentFuelInLiters;
    private Double auxiliaryPowerInLitersPerHour;
    private Double fuelEnergyDensityInMJoulesPerLiter;
    private Double accelerationEfficiency;
    private Double decelerationEfficiency;
    private Double uphillEfficiency;
    private Double downhillEfficiency;
    /**
     * Kept by reference, like the litre-based map above, so the same map object reaches
     * RouteQuery.
     */
    private SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm;
    private Double currentChargeInKWh;
    private Double maxChargeInKWh;
    private Double auxiliaryPowerInKW;
    private AdrTunnelRestrictionCode adrTunnelRestrictionCode;

    /**
     * Neither position is checked for null here or in build().
     */
    public RouteQueryBuilder(LatLng origPosition, LatLng destPosition) {
        this.origPosition = origPosition;
        this.destPosition = destPosition;
    }

    /**
     * The three waypoint setters fill separate fields. Setting one does not clear the others, and
     * build() passes all three on.
     */
    @Override
    public RouteQueryBuilder withWayPoints(LatLng[] wayPoints) {
        this.wayPoints = wayPoints;
        return this;
    }

    @Override
    public RouteQueryBuilder withWayPointsList(List<LatLng> wayPointsList) {
        // Null clears only this list; a waypoint array or accuracy list set earlier is kept and
        // still passed by build().
        this.wayPointsList = wayPointsList;
        return this;
    }

    @Override
    public RouteQueryBuilder withWayPointsWithAcc(List<LatLngAcc> wayPointsWithAcc) {
        this.wayPointsWithAcc = wayPointsWithAcc;
        return this;
    }

    @Override
    public RouteQueryBuilder withMaxAlternatives(Integer maxAlternatives) {
        // The last call wins: withMaxAlternatives(2) followed by withMaxAlternatives(null) leaves
        // the option unset, and build() passes null.
        this.maxAlternatives = maxAlternatives;
        return this;
    }

    @Override
    public RouteQueryBuilder withAlternativeType(AlternativeType alternativeType) {
        this.alternativeType = alternativeType;
        return this;
    }

    @Override
    public RouteQueryBuilder withMinDeviationDistance(Integer minDeviationDistance) {
        // Distance and time deviation are separate fields; setting one neither sets nor clears the
        // other.
        this.minDeviationDistance = minDeviationDistance;
        return this;
    }

    @Override
    public RouteQueryBuilder withMinDeviationTime(Integer minDeviationTime) {
        this.minDeviationTime = minDeviationTime;
        return this;
    }

    @Override
    public RouteQueryBuilder withInstructionsType(InstructionsType instructionsType) {
        this.instructionsType = instructionsType;
        return this;
    }

    @Override
    public RouteQueryBuilder withLanguage(String language) {
        // The string is stored without any format check and passed to build() unchanged.
        this.language = language;
        return this;
    }

    @Override
    public RouteQueryBuilder withComputeBestOrder(Boolean computeBestOrder) {
        this.computeBestOrder = computeBestOrder;
        return this;
    }

    @Override
    public RouteQueryBuilder withRouteRepresentation(RouteRepresentation routeRepresentation) {
        this.routeRepresentation = routeRepresentation;
        return this;
    }

    @Override
    public RouteQueryBuilder withComputeTravelTimeFor(TravelTimeType computeTravelTimeFor) {
        this.computeTravelTimeFor = computeTravelTimeFor;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleHeading(Integer vehicleHeading) {
        // No range check or wrap-around: 370 or -10 is stored exactly as given.
        this.vehicleHeading = vehicleHeading;
        return this;
    }

    @Override
    public RouteQueryBuilder withSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
        return this;
    }

    @Override
    public RouteQueryBuilder withReport(Report report) {
        this.report = report;
        return this;
    }

    /**
     * Appends to the current list, creating it on first use. A list given earlier to
     * withSupportingPoints is appended to in place, so a fixed-size list such as one from
     * Arrays.asList throws UnsupportedOperationException.
     */
    public RouteQueryBuilder withSupportingPoint(LatLng supportingPoint) {
        // Creating the list lazily keeps the field null until the first point arrives, so a
        // builder with no supporting points passes null, not an empty list, to build().
        if (supportingPoints == null) {
            supportingPoints = new ArrayList<>();
        }
        // When the list was created just above, a null point is accepted and stored as an element
        // like any other.
        supportingPoints.add(supportingPoint);
        return this;
    }

    /**
     * Replaces any points added one at a time, so call order matters. A null argument resets the
     * field, and the next withSupportingPoint call starts a fresh list.
     */
    @Override
    public RouteQueryBuilder withSupportingPoints(List<LatLng> supportingPoints) {
        // Trace: withSupportingPoint(a), then withSupportingPoints(list), then
        // withSupportingPoint(b) leaves the field as list plus b; a is gone, and the caller's list
        // now holds b.
        this.supportingPoints = supportingPoints;
        return this;
    }

    /**
     * Same append rule as withSupportingPoint: a list passed to withAvoidVignettes is extended in
     * place.
     */
    public RouteQueryBuilder withAvoidVignette(String avoidVignette) {
        if (avoidVignettes == null) {
            avoidVignettes = new ArrayList<>();
        }
        // Duplicates are not filtered, so adding the same vignette twice stores it twice.
        avoidVignettes.add(avoidVignette);
        return this;
    }

    /**
     * Replaces the list built by withAvoidVignette. Passing null discards earlier entries.
     */
    @Override
    public RouteQueryBuilder withAvoidVignettes(List<String> avoidVignettes) {
        this.avoidVignettes = avoidVignettes;
        return this;
    }

    /**
     * Same append rule as withSupportingPoint, applied to the list from withAllowVignettes.
     */
    public RouteQueryBuilder withAllowVignette(String allowVignette) {
        if (allowVignettes == null) {
            allowVignettes = new ArrayList<>();
        }
        // Nothing checks whether the same entry is also in avoidVignettes; both lists go to
        // build() as they stand.
        allowVignettes.add(allowVignette);
        return this;
    }

    /**
     * Replaces the list built by withAllowVignette. Passing null discards earlier entries.
     */
    @Override
    public RouteQueryBuilder withAllowVignettes(List<String> allowVignettes) {
        this.allowVignettes = allowVignettes;
        return this;
    }

    @Override
    public RouteQueryBuilder withArriveAt(Date arriveAt) {
        // The Date object is kept, not copied, so a later setTime on it changes the time build()
        // passes.
        this.arriveAt = arriveAt;
        return this;
    }

    /**
     * Same append rule as withSupportingPoint, applied to the list from withAvoidAreas.
     */
    public RouteQueryBuilder withAvoidArea(BoundingBox avoidArea) {
        if (avoidAreas == null) {
            avoidAreas = new ArrayList<>();
        }
        // The box is stored as given, with no check for null or for overlap with boxes already in
        // the list.
        avoidAreas.add(avoidArea);
        return this;
    }

    /**
     * Replaces the list built by withAvoidArea. Passing null discards earlier entries.
     */
    @Override
    public RouteQueryBuilder withAvoidAreas(List<BoundingBox> avoidAreas) {
        this.avoidAreas = avoidAreas;
        return this;
    }

    @Override
    public RouteQueryBuilder withDepartAt(Date departAt) {
        // Independent of arriveAt: setting one does not clear the other, and build() passes both
        // when both are set.
        this.departAt = departAt;
        return this;
    }

    @Override
    public RouteQueryBuilder withRouteType(RouteType routeType) {
        this.routeType = routeType;
        return this;
    }

    @Override
    public RouteQueryBuilder withConsiderTraffic(Boolean considerTraffic) {
        this.considerTraffic = considerTraffic;
        return this;
    }

    /**
     * The single value and avoidList are separate fields. Setting one leaves the other as it was,
     * and build() passes both.
     */
    @Override
    public RouteQueryBuilder withAvoidType(Avoid avoidType) {
        this.avoidType = avoidType;
        return this;
    }

    public RouteQueryBuilder withAvoidList(List<Avoid> avoidList) {
        // The caller's list is stored itself, so adding to it after this call changes what every
        // later build() passes.
        this.avoidList = avoidList;
        return this;
    }

    @Override
    public RouteQueryBuilder withTravelMode(TravelMode travelMode) {
        this.travelMode = travelMode;
        return this;
    }

    @Override
    public RouteQueryBuilder withHilliness(Hilliness hilliness) {
        this.hilliness = hilliness;
        return this;
    }

    @Override
    public RouteQueryBuilder withWindingness(Windingness windingness) {
        this.windingness = windingness;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleMaxSpeedInKph(Integer vehicleMaxSpeedInKph) {
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleWeightInKg(Integer vehicleWeightInKg) {
        this.vehicleWeightInKg = vehicleWeightInKg;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleAxleWeightInKg(Integer vehicleAxleWeightInKg) {
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleLengthInMeters(Double vehicleLengthInMeters) {
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleWidthInMeters(Double vehicleWidthInMeters) {
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleHeightInMeters(Double vehicleHeightInMeters) {
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleCommercial(Boolean vehicleCommercial) {
        this.vehicleCommercial = vehicleCommercial;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleLoadType(VehicleLoadType vehicleLoadType) {
        this.vehicleLoadType = vehicleLoadType;
        return this;
    }

    @Override
    public RouteQueryBuilder withVehicleEngineType(VehicleEngineType vehicleEngineType) {
        this.vehicleEngineType = vehicleEngineType;
        return this;
    }

    @Override
    public RouteQueryBuilder withConstantSpeedConsumptionInLitersPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm) {
        // The map is kept by reference, not copied, so the builder and each RouteQuery it builds
        // refer to the same map object.
        this.constantSpeedConsumptionInLitersPerHundredKm = constantSpeedConsumptionInLitersPerHundredKm;
        return this;
    }

    @Override
    public RouteQueryBuilder withCurrentFuelInLiters(Double currentFuelInLiters) {
        // Not compared with any tank size or consumption value; any number, including a negative
        // one, is stored.
        this.currentFuelInLiters = currentFuelInLiters;
        return this;
    }

    @Override
    public RouteQueryBuilder withAuxiliaryPowerInLitersPerHour(Double auxiliaryPowerInLitersPerHour) {
        this.auxiliaryPowerInLitersPerHour = auxiliaryPowerInLitersPerHour;
        return this;
    }

    @Override
    public RouteQueryBuilder withFuelEnergyDensityInMJoulesPerLiter(Double fuelEnergyDensityInMJoulesPerLiter) {
        this.fuelEnergyDensityInMJoulesPerLiter = fuelEnergyDensityInMJoulesPerLiter;
        return this;
    }

    @Override
    public RouteQueryBuilder withAccelerationEfficiency(Double accelerationEfficiency) {
        // The four efficiency setters store their value without a range check.
        this.accelerationEfficiency = accelerationEfficiency;
        return this;
    }

    @Override
    public RouteQueryBuilder withDecelerationEfficiency(Double decelerationEfficiency) {
        this.decelerationEfficiency = decelerationEfficiency;
        return this;
    }

    @Override
    public RouteQueryBuilder withUphillEfficiency(Double uphillEfficiency) {
        this.uphillEfficiency = uphillEfficiency;
        return this;
    }

    @Override
    public RouteQueryBuilder withDownhillEfficiency(Double downhillEfficiency) {
        this.downhillEfficiency = downhillEfficiency;
        return this;
    }

    @Override
    public RouteQueryBuilder withConstantSpeedConsumptionInKWhPerHundredKm(SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm) {
        this.constantSpeedConsumptionInKWhPerHundredKm = constantSpeedConsumptionInKWhPerHundredKm;
        return this;
    }

    @Override
    public RouteQueryBuilder withCurrentChargeInKWh(Double currentChargeInKWh) {
        // Not compared with maxChargeInKWh: a current charge above the stored maximum is accepted
        // here and passed on by build().
        this.currentChargeInKWh = currentChargeInKWh;
        return this;
    }

    @Override
    public RouteQueryBuilder withMaxChargeInKWh(Double maxChargeInKWh) {
        this.maxChargeInKWh = maxChargeInKWh;
        return this;
    }

    @Override
    public RouteQueryBuilder withAuxiliaryPowerInKW(Double auxiliaryPowerInKW) {
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        return this;
    }

    public RouteQueryBuilder withAdrTunnelRestrictionCode(AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        // Stored like the other options and passed by build() as the last constructor argument.
        this.adrTunnelRestrictionCode = adrTunnelRestrictionCode;
        return this;
    }

    /**
     * Static factory equivalent to the constructor, for chaining right after creation.
     */
    public static RouteQueryBuilder create(LatLng origPosition, LatLng destPosition) {
        return new RouteQueryBuilder(origPosition, destPosition);
    }

    /**
     * Arguments are matched by position to the RouteQuery constructor. Many neighbours share a
     * type (Integer, Double, List), so swapping two still compiles and silently sends values to
     * the wrong parameter. The field lists are passed by reference, so later adds through this
     * builder change the lists it handed over.
     */
    public RouteQuery build() {
        // Each call creates a new RouteQuery from the fields as they are now, so the builder can
        // be changed and built again; two results built in turn share every list, array, map and
        // Date that was not replaced in between.
        return new RouteQuery(origPosition,
                destPosition,
                wayPoints,
                wayPointsList,
                wayPointsWithAcc,
                maxAlternatives,
                alternativeType,
                minDeviationDistance,
                minDeviationTime,
                instructionsType,
                language,
                computeBestOrder,
                routeRepresentation,
                computeTravelTimeFor,
                vehicleHeading,
                sectionType,
                report,
                supportingPoints,
                avoidVignettes,
                allowVignettes,
                arriveAt,
                avoidAreas,
                departAt,
                routeType,
                considerTraffic,
                avoidType,
                avoidList,
                travelMode,
                hilliness,
                windingness,
                vehicleMaxSpeedInKph,
                vehicleWeightInKg,
                vehicleAxleWeightInKg,
                vehicleLengthInMeters,
                vehicleWidthInMeters,
                vehicleHeightInMeters,
                vehicleCommercial,
                vehicleLoadType,
                vehicleEngineType,
                constantSpeedConsumptionInLitersPerHundredKm,
                currentFuelInLiters,
                auxiliaryPowerInLitersPerHour,
                fuelEnergyDensityInMJoulesPerLiter,
                accelerationEfficiency,
                decelerationEfficiency,
                uphillEfficiency,
                downhillEfficiency,
                constantSpeedConsumptionInKWhPerHundredKm,
                currentChargeInKWh,
                maxChargeInKWh,
                auxiliaryPowerInKW,
                adrTunnelRestrictionCode);
    }
}
