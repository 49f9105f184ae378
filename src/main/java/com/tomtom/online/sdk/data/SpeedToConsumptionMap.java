/*
 * Holds speed-to-consumption pairs in a HashMap keyed by speed, so adding a speed that is already
 * present replaces its consumption. getValues returns the map itself, not a copy, and create
 * copies every entry of a given map into a new instance.
 */
package com.tomtom.online.sdk.data;

import java.util.HashMap;
import java.util.Map;

import lombok.EqualsAndHashCode;

/**
 * Pairs of speed and consumption values.
 */
@EqualsAndHashCode
public class SpeedToConsumptionMap {

    public final Map<Integer, Double> speedToConsumptionPairs = new HashMap<>();

    public void addSpeedToConsumptionValue(int speed, double consumption) {
        speedToConsumptionPairs.put(speed, consumption);
    }

    public Map<Integer, Double> getValues() {
        return speedToConsumptionPairs;
    }

    public static SpeedToConsumptionMap create(Map<Integer, Double> fromMap) {
        SpeedToConsumptionMap map = new SpeedToConsumptionMap();
        map.speedToConsumptionPairs.putAll(fromMap);
        return map;
    }
}
