/*
 * Keeps the map's chevrons and passes chevron and tracking settings on to the native map
 * controller. addChevron builds a chevron, attaches it to the native map object, registers its GPS
 * indicator icons and stores it, and at most one chevron is kept at a time. Tracking swaps the
 * map's own location listener for native tracking of one chevron's handle and back again, so
 * startTracking and stopTracking are meant to be called in pairs.
 */
package com.tomtom.online.sdk.map;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * <p>
 * An implementation of the DrivingSettings interface.
 * </p>
 *
 * <p>
 * This class stores all APIs that manage Chevrons.
 * </p>
 *
 */
class ChevronManager implements DrivingSettings {

    private TomtomMapImpl tomtomMap;
    private MapViewController mapViewController;
    /**
     * Live list of added chevrons; getChevrons hands out this same list, and onViewStateRestored
     * replaces it as a whole.
     */
    private List<Chevron> chevrons;

    public ChevronManager(TomtomMapImpl tomtomMap, MapViewController mapViewController) {
        this.tomtomMap = tomtomMap;
        this.mapViewController = mapViewController;
        this.chevrons = new ArrayList<>();
    }

    @Override
    public Chevron addChevron(ChevronBuilder chevronBuilder) {
        // Checked before building, so a second call throws without building or attaching anything.
        this.assertNoChevron();
        Chevron result = chevronBuilder.build();
        ((ChevronImpl) result).attachToMap(mapViewController.getNativeObject());
        // Runs after attaching, and registers only the icons the chevron has; a null normal or
        // dimmed icon is skipped.
        this.registerGpsIndicatorIcons((ChevronImpl) result);
        this.chevrons.add(result);
        Timber.v("addChevron(chevronBuilder = " + chevronBuilder + ")" +
                " result " + result);
        return result;
    }

    private void assertNoChevron() {
        if (!this.chevrons.isEmpty()) {
            throw new RuntimeException("At this moment, only one chevron can be added." +
                    " You have already added a chevron, please remove it to add a new one.");
        }
    }

    private void registerGpsIndicatorIcons(ChevronImpl chevron) {
        Timber.v("registerGpsIndicatorIcon(" + chevron + ")");
        if (chevron.getGpsIndicatorIcon() != null) {
            this.mapViewController.addIcon(chevron.getGpsIndicatorIcon(), (float) chevron.getGpsIndicatorIcon().getScale());
            Timber.d("GPS indicator icon added");
        }

        if (chevron.getDimmedGpsIndicatorIcon() != null) {
            this.mapViewController.addIcon(chevron.getDimmedGpsIndicatorIcon(), (float) chevron.getDimmedGpsIndicatorIcon().getScale());
            Timber.d("Dimmed GPS indicator icon added");
        }
    }

    @Override
    public List<Chevron> getChevrons() {
        return this.chevrons;
    }

    @Override
    public void removeChevron(Chevron chevron) {
        Timber.v("removeChevron(chevron = " + chevron + ")");
        // The chevron is disposed even when it was not in the list.
        this.chevrons.remove(chevron);
        chevron.dispose();
    }

    @Override
    public void removeChevrons() {
        Timber.v("removeChevrons()");
        for (Chevron chevron : this.chevrons) {
            chevron.dispose();
        }
        // Cleared after the loop, because removing items inside the for-each would make the list
        // iteration fail.
        this.chevrons.clear();
    }

    @Override
    public void startTracking(Chevron chevron) {
        Timber.v("startTracking(chevron = " + chevron + ")");
        // The map's own location listener stays detached while native tracking follows the
        // chevron's handle; stopTracking adds it back after it stops tracking.
        this.tomtomMap.removeLocationListener();
        long nativeHandle = chevron.getNativeHandle();
        this.mapViewController.startTracking(nativeHandle);
    }

    @Override
    public void stopTracking() {
        Timber.v("stopTracking()");
        this.mapViewController.stopTracking();
        this.tomtomMap.addLocationListener();
    }

    @Override
    public boolean isTracking() {
        Timber.v("isTracking()");
        return this.mapViewController.isTracking();
    }

    @Override
    public void enableMapBearingSmoothing(long smoothFactor) {
        this.mapViewController.enableMapBearingSmoothing(smoothFactor);
    }

    @Override
    public void disableMapBearingSmoothing() {
        this.mapViewController.disableMapBearingSmoothing();
    }

    @Override
    public void onViewStateRestored(MapState savedState) {
        // Takes the saved list itself rather than copying it, so later adds and removes also
        // change the list held by savedState.
        this.chevrons = savedState.chevrons;
    }
}
