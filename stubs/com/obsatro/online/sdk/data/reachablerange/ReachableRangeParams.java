// Stand-in for the obsatro SDK's ReachableRangeParams: the budgets of a native reachable-range parameter set.
package com.obsatro.online.sdk.data.reachablerange;

import com.obsatro.online.sdk.common.jni.JniNativeHandleOwner;

public interface ReachableRangeParams extends JniNativeHandleOwner {
    ReachableRangeParams withFuelBudgetInLiters(Double fuelBudgetInLiters);
    ReachableRangeParams withEnergyBudgetInKWh(Double energyBudgetInKWh);
    ReachableRangeParams withTimeBudgetInSeconds(Double timeBudgetInSeconds);
    ReachableRangeParams withDistanceBudgetInMeters(Double distanceBudgetInMeters);
}
