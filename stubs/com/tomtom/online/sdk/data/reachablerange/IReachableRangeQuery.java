// Stand-in for the TomTom SDK's IReachableRangeQuery: the budgets its query builder implements.
package com.tomtom.online.sdk.data.reachablerange;

public interface IReachableRangeQuery {
    IReachableRangeQuery withFuelBudgetInLiters(Double fuelBudgetInLiters);
    IReachableRangeQuery withEnergyBudgetInKWh(Double energyBudgetInKWh);
    IReachableRangeQuery withTimeBudgetInSeconds(Double timeBudgetInSeconds);
    IReachableRangeQuery withDistanceBudgetInMeters(Double distanceBudgetInMeters);
}
