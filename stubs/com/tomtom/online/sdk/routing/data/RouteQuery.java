// Stand-in for the TomTom SDK's routing.data.RouteQuery. The SDK plans routes in its native library
// (mapssdk-route-android), which is not available; respond() plans the route here instead: legs
// between the query's points in their order (or nearest-first with computeBestOrder), SHORTEST
// straight along each leg on local roads, the other types through a side point (1.2 times longer)
// at main-road speed for the travel mode, capped by the vehicle's maximum speed.
package com.tomtom.online.sdk.routing.data;

import com.tomtom.online.sdk.common.location.BoundingBox;
import com.tomtom.online.sdk.common.location.LatLng;
import com.tomtom.online.sdk.common.location.LatLngAcc;
import com.tomtom.online.sdk.data.CommonRequestQuery;
import com.tomtom.online.sdk.data.SpeedToConsumptionMap;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class RouteQuery extends CommonRequestQuery {
    private static final double EARTH_RADIUS_M = 6371008.8;

    private final LatLng origPosition;
    private final LatLng destPosition;
    private final LatLng[] wayPoints;
    private final List<LatLng> wayPointsList;
    private final List<LatLngAcc> wayPointsWithAcc;
    private final Integer maxAlternatives;
    private final AlternativeType alternativeType;
    private final Integer minDeviationDistance;
    private final Integer minDeviationTime;
    private final InstructionsType instructionsType;
    private final String language;
    private final Boolean computeBestOrder;
    private final RouteRepresentation routeRepresentation;
    private final TravelTimeType computeTravelTimeFor;
    private final Integer vehicleHeading;
    private final SectionType sectionType;
    private final Report report;
    private final List<LatLng> supportingPoints;
    private final List<String> avoidVignettes;
    private final List<String> allowVignettes;
    private final Date arriveAt;
    private final List<BoundingBox> avoidAreas;

    public RouteQuery(LatLng origPosition, LatLng destPosition, LatLng[] wayPoints, List<LatLng> wayPointsList, List<LatLngAcc> wayPointsWithAcc, Integer maxAlternatives, AlternativeType alternativeType, Integer minDeviationDistance, Integer minDeviationTime, InstructionsType instructionsType, String language, Boolean computeBestOrder, RouteRepresentation routeRepresentation, TravelTimeType computeTravelTimeFor, Integer vehicleHeading, SectionType sectionType, Report report, List<LatLng> supportingPoints, List<String> avoidVignettes, List<String> allowVignettes, Date arriveAt, List<BoundingBox> avoidAreas, Date departAt, RouteType routeType, Boolean considerTraffic, Avoid avoidType, List<Avoid> avoidList, TravelMode travelMode, Hilliness hilliness, Windingness windingness, Integer vehicleMaxSpeedInKph, Integer vehicleWeightInKg, Integer vehicleAxleWeightInKg, Double vehicleLengthInMeters, Double vehicleWidthInMeters, Double vehicleHeightInMeters, Boolean vehicleCommercial, VehicleLoadType vehicleLoadType, VehicleEngineType vehicleEngineType, SpeedToConsumptionMap constantSpeedConsumptionInLitersPerHundredKm, Double currentFuelInLiters, Double auxiliaryPowerInLitersPerHour, Double fuelEnergyDensityInMJoulesPerLiter, Double accelerationEfficiency, Double decelerationEfficiency, Double uphillEfficiency, Double downhillEfficiency, SpeedToConsumptionMap constantSpeedConsumptionInKWhPerHundredKm, Double currentChargeInKWh, Double maxChargeInKWh, Double auxiliaryPowerInKW, AdrTunnelRestrictionCode adrTunnelRestrictionCode) {
        this.origPosition = origPosition;
        this.destPosition = destPosition;
        this.wayPoints = wayPoints;
        this.wayPointsList = wayPointsList;
        this.wayPointsWithAcc = wayPointsWithAcc;
        this.maxAlternatives = maxAlternatives;
        this.alternativeType = alternativeType;
        this.minDeviationDistance = minDeviationDistance;
        this.minDeviationTime = minDeviationTime;
        this.instructionsType = instructionsType;
        this.language = language;
        this.computeBestOrder = computeBestOrder;
        this.routeRepresentation = routeRepresentation;
        this.computeTravelTimeFor = computeTravelTimeFor;
        this.vehicleHeading = vehicleHeading;
        this.sectionType = sectionType;
        this.report = report;
        this.supportingPoints = supportingPoints;
        this.avoidVignettes = avoidVignettes;
        this.allowVignettes = allowVignettes;
        this.arriveAt = arriveAt;
        this.avoidAreas = avoidAreas;
        this.departAt = departAt;
        this.routeType = routeType;
        this.considerTraffic = considerTraffic;
        this.avoidType = avoidType;
        this.avoidList = avoidList;
        this.travelMode = travelMode;
        this.hilliness = hilliness;
        this.windingness = windingness;
        this.vehicleMaxSpeedInKph = vehicleMaxSpeedInKph;
        this.vehicleWeightInKg = vehicleWeightInKg;
        this.vehicleAxleWeightInKg = vehicleAxleWeightInKg;
        this.vehicleLengthInMeters = vehicleLengthInMeters;
        this.vehicleWidthInMeters = vehicleWidthInMeters;
        this.vehicleHeightInMeters = vehicleHeightInMeters;
        this.vehicleCommercial = vehicleCommercial;
        this.vehicleLoadType = vehicleLoadType;
        this.vehicleEngineType = vehicleEngineType;
        this.constantSpeedConsumptionInLitersPerHundredKm = constantSpeedConsumptionInLitersPerHundredKm;
        this.currentFuelInLiters = currentFuelInLiters;
        this.auxiliaryPowerInLitersPerHour = auxiliaryPowerInLitersPerHour;
        this.fuelEnergyDensityInMJoulesPerLiter = fuelEnergyDensityInMJoulesPerLiter;
        this.accelerationEfficiency = accelerationEfficiency;
        this.decelerationEfficiency = decelerationEfficiency;
        this.uphillEfficiency = uphillEfficiency;
        this.downhillEfficiency = downhillEfficiency;
        this.constantSpeedConsumptionInKWhPerHundredKm = constantSpeedConsumptionInKWhPerHundredKm;
        this.currentChargeInKWh = currentChargeInKWh;
        this.maxChargeInKWh = maxChargeInKWh;
        this.auxiliaryPowerInKW = auxiliaryPowerInKW;
        this.adrTunnelRestrictionCode = adrTunnelRestrictionCode;
    }

    @Override
    public Object respond() {
        List<LatLng> stops = new ArrayList<>();
        if (wayPoints != null) stops.addAll(Arrays.asList(wayPoints));
        if (wayPointsList != null) stops.addAll(wayPointsList);
        if (wayPointsWithAcc != null) stops.addAll(wayPointsWithAcc);
        List<OptimizedWaypoint> optimized = new ArrayList<>();
        LatLng at = check(Objects.requireNonNull(origPosition, "Route origin is missing"));
        if (Boolean.TRUE.equals(computeBestOrder)) {
            List<LatLng> provided = new ArrayList<>(stops);
            stops.clear();
            while (stops.size() < provided.size()) {
                LatLng nearest = null;
                for (LatLng p : provided) {
                    if (!stops.contains(p) && (nearest == null || distance(at, p) < distance(at, nearest))) nearest = p;
                }
                optimized.add(new OptimizedWaypoint(provided.indexOf(nearest), stops.size()));
                stops.add(at = nearest);
            }
        }
        stops.add(0, origPosition);
        stops.add(check(Objects.requireNonNull(destPosition, "Route destination is missing")));

        boolean direct = routeType == RouteType.SHORTEST;
        // Speeds here are fixed per travel mode and route type, and considerTraffic, hilliness,
        // windingness and the vehicle's size, weight and load change nothing, while the TomTom
        // routing service times each route on the road network's speeds and its traffic data.
        double kph = mainRoadSpeed() * (direct ? 0.6 : avoids(Avoid.MOTORWAYS) ? 0.8 : 1);
        if (vehicleMaxSpeedInKph != null) kph = Math.min(kph, vehicleMaxSpeedInKph);
        LatLng[][] points = new LatLng[stops.size() - 1][];
        int[] meters = new int[points.length], seconds = new int[points.length];
        int length = 0, time = 0;
        for (int i = 0; i < points.length; i++) {
            LatLng a = stops.get(i), b = stops.get(i + 1);
            // avoidAreas, avoidVignettes and supportingPoints do not shape these legs, while the
            // TomTom routing service routes around avoided areas and vignette roads and fits a
            // route to its supporting points.
            points[i] = direct ? new LatLng[]{a, b} : new LatLng[]{a, sidePoint(a, b), b};
            double m = 0;
            for (int j = 1; j < points[i].length; j++) m += distance(points[i][j - 1], points[i][j]);
            length += meters[i] = (int) Math.round(m);
            time += seconds[i] = (int) Math.round(m / (kph / 3.6));
        }
        DateTime departure = arriveAt != null ? new DateTime(arriveAt).minusSeconds(time)
                : new DateTime(departAt != null ? departAt : new Date());
        // One route with no sections comes back whatever maxAlternatives or sectionType ask for,
        // while the TomTom routing service can add alternative routes and returns the sections the
        // request names.
        FullRoute route = new FullRoute(summary(length, time, departure), new RouteLeg[points.length], new RouteSection[0], null);
        for (int i = 0; i < points.length; i++) {
            route.getLegs()[i] = new RouteLeg(summary(meters[i], seconds[i], departure), points[i]);
            departure = departure.plusSeconds(seconds[i]);
        }
        // No guidance instructions are produced here for any instructionsType or language, unlike
        // the TomTom routing service.
        return new RouteResponse(new FullRoute[]{route}, optimized.toArray(new OptimizedWaypoint[0]),
                new ResultReport(report == Report.EFFECTIVE_SETTINGS ? effectiveSettings() : new EffectiveSetting[0]));
    }

    private static LatLng check(LatLng p) {
        if (Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) {
            throw new IllegalArgumentException("Position out of range: " + p);
        }
        return p;
    }

    private double mainRoadSpeed() {
        switch (travelMode == null ? TravelMode.CAR : travelMode) {
            case PEDESTRIAN: return 5;
            case BICYCLE: return 18;
            case TRUCK: case BUS: return 80;
            case VAN: return 90;
            default: return 100;
        }
    }

    private boolean avoids(Avoid avoid) {
        return avoidType == avoid || avoidList != null && avoidList.contains(avoid);
    }

    /** Point beside the middle of a leg, a third of the leg's length away from it. */
    private static LatLng sidePoint(LatLng a, LatLng b) {
        double midLat = (a.getLatitude() + b.getLatitude()) / 2, cos = Math.cos(Math.toRadians(midLat));
        double dx = (b.getLongitude() - a.getLongitude()) * cos, dy = b.getLatitude() - a.getLatitude();
        return new LatLng(midLat + dx / 3, (a.getLongitude() + b.getLongitude()) / 2 - dy / 3 / cos);
    }

    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(h));
    }

    private static Summary summary(int meters, int seconds, DateTime departure) {
        String pattern = "yyyy-MM-dd'T'HH:mm:ssZZ";
        return new Summary(meters, seconds, 0, departure.toString(pattern), departure.plusSeconds(seconds).toString(pattern),
                seconds, seconds, seconds, 0, 0, 0, 0, null);
    }

    /**
     * Only route type, travel mode, avoids and maximum speed are reported, while the TomTom
     * routing service's effective settings list every parameter the request was planned with.
     */
    private EffectiveSetting[] effectiveSettings() {
        List<EffectiveSetting> settings = new ArrayList<>();
        settings.add(new EffectiveSetting("routeType", String.valueOf(routeType == null ? RouteType.FASTEST : routeType)));
        settings.add(new EffectiveSetting("travelMode", String.valueOf(travelMode == null ? TravelMode.CAR : travelMode)));
        if (avoidType != null && avoidType != Avoid.NONE) settings.add(new EffectiveSetting("avoid", avoidType.toString()));
        if (avoidList != null) for (Avoid a : avoidList) settings.add(new EffectiveSetting("avoid", a.toString()));
        if (vehicleMaxSpeedInKph != null) settings.add(new EffectiveSetting("vehicleMaxSpeed", vehicleMaxSpeedInKph.toString()));
        return settings.toArray(new EffectiveSetting[0]);
    }
}
