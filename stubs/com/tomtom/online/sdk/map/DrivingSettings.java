// Stand-in for the TomTom SDK's DrivingSettings: chevrons and tracking (ChevronManager implements it).
package com.tomtom.online.sdk.map;

import java.util.List;

public interface DrivingSettings extends Persistable {
    Chevron addChevron(ChevronBuilder chevronBuilder);

    List<Chevron> getChevrons();

    void removeChevron(Chevron chevron);

    void removeChevrons();

    void startTracking(Chevron chevron);

    void stopTracking();

    boolean isTracking();

    void enableMapBearingSmoothing(long smoothFactor);

    void disableMapBearingSmoothing();
}
