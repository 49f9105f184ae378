// Stand-in for the TomTom SDK's MapGestureDetector: turns touches into map events and keeps the
// map's listeners (MultitouchMapGestureDetector implements it).
package com.tomtom.core.maps;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.tomtom.core.maps.gestures.GesturesDetectionSettings;
import com.tomtom.online.sdk.common.callbacks.CallbackContainer;
import com.tomtom.online.sdk.map.TomtomMapCallback;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapDoubleClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapLongClickListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapPanningListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapRotateListener;
import com.tomtom.online.sdk.map.TomtomMapCallback.OnMapViewPortChanged;

public interface MapGestureDetector extends TomtomMapCallback.OnMapChangedListener {
    void addOnMapTapListener(OnMapTapListener clickListener);
    void removeOnMapTapListener(OnMapTapListener clickListener);
    void addOnMapDragListener(OnMapDragListener dragListener);
    void removeOnMapDragListener(OnMapDragListener dragListener);
    void addOnMapViewPortChangedListener(OnMapViewPortChanged listener);
    void removeOnMapClickListener(OnMapClickListener listener);
    void removeOnMapLongClickListener(OnMapLongClickListener listener);
    void removeOnMapDoubleClickListener(OnMapDoubleClickListener listener);
    void removeOnMapViewPortChangedListener(OnMapViewPortChanged listener);
    void removeOnMapPanningListener(OnMapPanningListener listener);
    void removeOnMapRotateListener(OnMapRotateListener listener);
    boolean onTouchEvent(MotionEvent motionEvent);
    void addOnMapClickListener(TomtomMapCallback.OnMapClickListener listener);
    void addOnMapLongClickListener(TomtomMapCallback.OnMapLongClickListener listener);
    void addOnMapDoubleClickListener(TomtomMapCallback.OnMapDoubleClickListener listener);
    void addOnMapPanningListener(OnMapPanningListener listener);
    void addOnMapRotateListener(TomtomMapCallback.OnMapRotateListener listener);
    void notifyMapClicked(double latitude, double longitude, Float x, Float y);
    void notifyMapTapped(double latitude, double longitude, Float x, Float y);
    void notifyMapLongClicked(double latitude, double longitude, Float x, Float y);
    void notifyMapDoubleClicked(double latitude, double longitude, Float x, Float y);
    void notifyMapLongTapped(double latitude, double longitude, Float x, Float y);
    void notifyMapDragging(PointF focusDelta);
    void notifyMapDragEnded();
    void notifyMapRotate(double bearing);
    CallbackContainer<TomtomMapCallback.OnMapLongClickListener> getOnMapLongClickListeners();
    CallbackContainer<TomtomMapCallback.OnMapClickListener> getOnMapClickListeners();
    CallbackContainer<TomtomMapCallback.OnMapDoubleClickListener> getOnMapDoubleClickListeners();
    void notifyMapDragStarted();
    CallbackContainer<TomtomMapCallback.OnMapViewPortChanged> getOnMapViewPortChangedListeners();
    GesturesDetectionSettings getGesturesDetectionSettings();
    CallbackContainer<TomtomMapCallback.OnMapPanningListener> getOnMapPanningListeners();
    CallbackContainer<TomtomMapCallback.OnMapRotateListener> getOnMapRotateListeners();
    void updateGesturesDetectionSettings(GesturesDetectionSettings gesturesDetectionSettings);
    void notifyMapViewPortChanged();
    void cancelScheduledEvents();
}
