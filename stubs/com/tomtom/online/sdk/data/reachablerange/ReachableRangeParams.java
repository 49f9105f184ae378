// Stand-in for the TomTom SDK's ReachableRangeParams: the budgets of a native reachable-range parameter set.
package com.tomtom.online.sdk.data.reachablerange;

import com.tomtom.online.sdk.common.jni.JniNativeHandleOwner;

public interface ReachableRangeParams extends JniNativeHandleOwner {
    ReachableRangeParams withFuelBudgetInLiters(Double fuelBudgetInLiters);
    ReachableRangeParams withEnergyBudgetInKWh(Double energyBudgetInKWh);
    ReachableRangeParams withTimeBudgetInSeconds(Double timeBudgetInSeconds);
    ReachableRangeParams withDistanceBudgetInMeters(Double distanceBudgetInMeters);
}
