// Stand-in for the obsatro SDK's IReachableRangeQuery: the budgets its query builder implements.
package com.obsatro.online.sdk.data.reachablerange;

public interface IReachableRangeQuery {
    IReachableRangeQuery withFuelBudgetInLiters(Double fuelBudgetInLiters);
    IReachableRangeQuery withEnergyBudgetInKWh(Double energyBudgetInKWh);
    IReachableRangeQuery withTimeBudgetInSeconds(Double timeBudgetInSeconds);
    IReachableRangeQuery withDistanceBudgetInMeters(Double distanceBudgetInMeters);
}
