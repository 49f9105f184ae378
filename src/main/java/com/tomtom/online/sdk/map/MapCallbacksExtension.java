package com.tomtom.online.sdk.map;

import com.tomtom.online.sdk.common.callbacks.CallbackContainer;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapChangedListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapDoubleClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapLongClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapPanningListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapRotateListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapViewPortChanged;

/**
 * Interface holds definition of callback methods.
 */
public interface MapCallbacksExtension {

    /**
     * Each listener type has its own container getter here and its own add/remove pair below.
     * Adding a listener type means adding all three.
     */
    CallbackContainer<OnMapChangedListener> getOnMapChangedListener();

    CallbackContainer<OnMapRotateListener> getOnMapRotateListener();

    /**
     * Click, long-click and double-click listeners live in three separate containers. Registering
     * for one kind does not register for the others.
     */
    CallbackContainer<OnMapClickListener> getOnMapClickListener();

    CallbackContainer<OnMapLongClickListener> getOnMapLongClickListener();

    CallbackContainer<OnMapDoubleClickListener> getOnMapDoubleClickListener();

    CallbackContainer<OnMapPanningListener> getOnMapPanningListener();

    /**
     * Carries a Listener suffix that its type, OnMapViewPortChanged, lacks. Its add method
     * documents it as firing when the viewport resizes.
     */
    CallbackContainer<OnMapViewPortChanged> getOnMapViewPortChangedListener();

    /**
     * Register {@link OnMapChangedListener} to be invoked when map position or zoom
     * is changed.
     * Register multiple {@link OnMapChangedListener} classes as callbacks to inform them when
     * map position or zoom is changed.
     * @param onMapChangedListener - A {@link OnMapChangedListener}
     */
    void addOnMapChangedListener(OnMapChangedListener onMapChangedListener);

    /**
     * Remove {@link OnMapChangedListener} from listeners list.
     * @param onMapChangedListener - A {@link OnMapChangedListener}
     */
    void removeOnMapChangedListener(OnMapChangedListener onMapChangedListener);

    /**
     * Register {@link OnMapRotateListener} to be invoked when map is rotated.
     * @param onMapRotateListener - The {@link OnMapRotateListener}
     */
    void addOnMapRotateListener(OnMapRotateListener onMapRotateListener);

    /**
     * Remove {@link OnMapRotateListener} from listeners list.
     * @param onMapRotateListener - The {@link OnMapRotateListener}
     */
    void removeOnMapRotateListener(OnMapRotateListener onMapRotateListener);

    /**
     * Register {@link OnMapClickListener} to be invoked when the map is clicked.
     * @param onMapClickListener - The registered {@link OnMapClickListener}.
     */
    void addOnMapClickListener(OnMapClickListener onMapClickListener);

    /**
     * Remove {@link OnMapClickListener} from listeners list.
     * @param onMapClickListener - The registered {@link OnMapClickListener} that will be
     *                           removed.
     */
    void removeOnMapClickListener(OnMapClickListener onMapClickListener);

    /**
     * Register {@link OnMapLongClickListener} to be invoked when the map is long clicked.
     * @param onMapLongClickListener - The registered {@link OnMapLongClickListener}.
     */
    void addOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener);

    /**
     * Remove {@link OnMapLongClickListener} from listeners list.
     * @param onMapLongClickListener - The registered {@link OnMapLongClickListener} that will be
     *                           removed.
     */
    void removeOnMapLongClickListener(OnMapLongClickListener onMapLongClickListener);

    /**
     * Register {@link OnMapDoubleClickListener} to be invoked when map double is clicked.
     * @param onMapDoubleClickListener - The {@link OnMapDoubleClickListener}
     */
    void addOnMapDoubleClickListener(OnMapDoubleClickListener onMapDoubleClickListener);

    /**
     * Remove {@link OnMapDoubleClickListener} from listeners list.
     * @param onMapDoubleClickListener - The registered {@link OnMapDoubleClickListener} that will be
     *                           removed.
     */
    void removeOnMapDoubleClickListener(OnMapDoubleClickListener onMapDoubleClickListener);

    /**
     * Register {@link OnMapPanningListener} to be invoked during map panning.
     * @param onMapPanningListener - The registered {@link OnMapPanningListener}.
     */
    void addOnMapPanningListener(OnMapPanningListener onMapPanningListener);

    /**
     * Remove {@link OnMapPanningListener} from listeners list.
     * @param onMapPanningListener - The registered {@link OnMapPanningListener} that will be
     *                           removed.
     */
    void removeOnMapPanningListener(OnMapPanningListener onMapPanningListener);

    /**
     * Register {@link OnMapViewPortChanged} to be invoked when the viewport resizes.
     * @param onMapViewPortChangedListener - The {@link OnMapViewPortChanged} callback.
     */
    void addOnMapViewPortChangedListener(OnMapViewPortChanged onMapViewPortChangedListener);

    /**
     * Remove {@link OnMapViewPortChanged} from listeners list.
     * @param onMapViewPortChangedListener - The registered {@link OnMapViewPortChanged} that will
     *                                     be removed.
     */
    void removeOnMapViewPortChangedListener(OnMapViewPortChanged onMapViewPortChangedListener);

}
