package com.tomtom.online.sdk.map;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tomtom.online.sdk.common.callbacks.CallbackContainer;
import com.tomtom.online.sdk.common.callbacks.ListCallbackContainer;

import java.util.HashMap;

import timber.log.Timber;

/**
 * Class responsible for setting up a map using {@link MapView} underneath.
 *
 * <p>
 * Xml attributes read from the MapFragment styleable: background color (custom or default),
 * style url (custom or default), map style source and map paddings.
 */
public class MapFragment extends Fragment {

    /**
     * Bundle keys written by the deprecated newInstance overloads.
     */
    public static final String MAP_DYNAMIC_KEY = "MAP_DYNAMIC_KEY";
    public static final String STYLE_URL_KEY = "STYLE_URL_KEY";

    MapView mapView;

    /**
     * Starts from default properties. onInflate replaces them from XML attributes, then
     * onCreateView replaces them again when arguments are set, so arguments win over XML.
     */
    private MapProperties mapProperties = new MapProperties.Builder().build();
    private MapViewFactory mapViewFactory = new DefaultMapViewFactory();
    /**
     * Holds OnMapReadyCallbacks requested before the view exists. onCreateView hands them to the
     * MapView and then empties this container.
     */
    private CallbackContainer<OnMapReadyCallback> callbackContainer = new ListCallbackContainer<>();

    public MapFragment() {
    }

    /**
     * A factory set here is lost when the system recreates the fragment. Recreation uses the
     * public constructor, and so DefaultMapViewFactory.
     */
    private MapFragment(MapViewFactory mapViewFactory) {
        this.mapViewFactory = mapViewFactory;
    }

    static MapFragment newInstance(MapViewFactory mapViewFactory) {
        return new MapFragment(mapViewFactory);
    }

    /**
     * Rebuilds the properties with only the colour changed. If fragment arguments are set, the
     * next onCreateView overwrites this colour when it parses them.
     */
    public void setMapBackgroundColor(@ColorInt int mapBackgroundColor) {
        mapProperties = new MapProperties.Builder(mapProperties)
                .backgroundColor(mapBackgroundColor)
                .build();
    }

    /**
     * Use this method to obtain instance of MapFragment.
     *
     * @return new MapFragment.
     */
    public static MapFragment newInstance() {
        return new MapFragment();
    }

    /**
     * Use this method to obtain instance of MapFragment with custom map key.
     *
     * @param mapDynamicKeys HashMap with custom map key.
     * @return new MapFragment with custom key.
     */
    @Deprecated
    public static MapFragment newInstance(HashMap<String, String> mapDynamicKeys) {
        MapFragment mapFragment = new MapFragment();
        Bundle args = new Bundle();
        // Stored with putSerializable, so the keys map has to stay a Serializable type.
        args.putSerializable(MAP_DYNAMIC_KEY, mapDynamicKeys);
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /**
     * Use this method to build MapFragment with default dynamic key and custom style url.
     *
     * @param styleUrl String, url to custom style.
     * @return Instance of the MapFragment.
     */
    @Deprecated
    public static MapFragment newInstance(String styleUrl) {
        MapFragment mapFragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString(STYLE_URL_KEY, styleUrl);
        mapFragment.setArguments(args);
        return mapFragment;
    }

    /**
     * Use this method to build MapFragment with custom dynamic key and custom style url.
     *
     * @param mapDynamicKeys Hash Map with dynamic keys.
     * @param styleUrl       String, url to custom style.
     * @return Instance of the MapFragment.
     */
    @Deprecated
    public static MapFragment newInstance(HashMap<String, String> mapDynamicKeys, String styleUrl) {
        MapFragment mapFragment = new MapFragment();
        Bundle args = new Bundle();
        args.putString(STYLE_URL_KEY, styleUrl);
        args.putSerializable(MAP_DYNAMIC_KEY, mapDynamicKeys);
        mapFragment.setArguments(args);
        return mapFragment;
    }

    public static MapFragment newInstance(MapProperties mapProperties) {
        MapFragment mapFragment = new MapFragment();
        // Properties travel as arguments, so they survive system recreation and are re-parsed in
        // every onCreateView.
        Bundle bundle = new MapPropertiesBundleBuilder().toArguments(mapProperties);
        mapFragment.setArguments(bundle);
        return mapFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        // Runs only for fragments declared in layout XML, and before onCreateView.
        parseAttrs(context, attrs);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Must run before createMapView, so the view is built from the argument-derived
        // properties.
        parseRuntimeParam();
        if (savedInstanceState != null) {
            setMapBackgroundColor(savedInstanceState.getInt("MAP_BACKGROUND_COLOR_KEY"));
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = mapViewFactory.createMapView(getContext(), inflater, container, mapProperties);

        // Color.TRANSPARENT (0) leaves the surface background untouched. An explicit transparent
        // colour therefore has no effect through this path.
        enableMapBackgroundColor(mapProperties.backgroundColor());

        // Flushes callbacks that getAsyncMap queued before the view existed, then clears them.
        // This keeps them from being added twice if onCreateView runs again.
        callbackContainer.doOnEachCallback(input -> mapView.addOnMapReadyCallback(input));
        callbackContainer.removeAllCallbacks();

        Timber.v("onCreateView(inflater = " + inflater + ", container = " + container
                + ", savedInstanceState = " + savedInstanceState + ") : " + mapView);
        return mapView;
    }

    private void enableMapBackgroundColor(@ColorInt final int backgroundColor) {
        if (backgroundColor != Color.TRANSPARENT) {
            mapView.findViewById(R.id.mapSurfaceBackground).setBackgroundColor(backgroundColor);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // Teardown pauses the map before the fragment, the reverse of onStart and onResume, which
        // call super first.
        mapView.onPause();
        callbackContainer.removeAllCallbacks();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the background colour is saved, and onCreateView restores it.
        outState.putInt("MAP_BACKGROUND_COLOR_KEY", mapProperties.backgroundColor());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so it updates mapProperties only and does not repaint the
        // view already created.
        if (savedInstanceState != null) {
            setMapBackgroundColor(savedInstanceState.getInt("MAP_BACKGROUND_COLOR_KEY"));
        }
    }

    /**
     * If map view is already initialised, then the map is obtained synchronously.
     * Otherwise the callback is installed and after the map initialization
     * the map will be obtained via callback.
     *
     * @param onMapReadyCallback Callback called when the map is ready to use.
     */
    public void getAsyncMap(OnMapReadyCallback onMapReadyCallback) {
        // Before onCreateView the callback is queued. Afterwards it goes straight to the MapView.
        if (mapView == null) {
            Timber.d("getAsyncMap() map view is not initialized yet"
                    + " - we collecting your callback %s", onMapReadyCallback);
            callbackContainer.addCallback(onMapReadyCallback);
        } else {
            Timber.d("getAsyncMap() map view is initialized %s", onMapReadyCallback);
            mapView.addOnMapReadyCallback(onMapReadyCallback);
        }
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        // Ignored before onCreateView, and not remembered for a view created later.
        if (mapView != null) {
            mapView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    private void parseRuntimeParam() {
        Timber.v("parseRuntimeParam()");

        if (getArguments() != null) {
            Timber.v("Parsing runtime params.");

            mapProperties = new MapPropertiesParser().parse(getArguments());
        }
    }

    private int[] getBackgroundColorIds() {
        return new int[]{
                R.styleable.MapFragment_customMapBackgroundColor,
                R.styleable.MapFragment_mapBackgroundColor
        };
    }

    private int[] getStylesUrlIds() {
        return new int[]{
                R.styleable.MapFragment_customStyleUrl,
                R.styleable.MapFragment_styleUrl,
        };
    }

    /**
     * The order is top, left, bottom, right, the same order setPadding(top, left, bottom, right)
     * takes.
     */
    private int[] getPaddingIds() {
        return new int[]{
                R.styleable.MapFragment_mapPaddingTop,
                R.styleable.MapFragment_mapPaddingLeft,
                R.styleable.MapFragment_mapPaddingBottom,
                R.styleable.MapFragment_mapPaddingRight
        };
    }

    /**
     * Replaces mapProperties entirely with what the XML attributes give, dropping any earlier
     * setMapBackgroundColor value.
     */
    protected void parseAttrs(Context context, AttributeSet attrs) {
        Timber.v("parseAttrs(context = " + context + ", attrs = " + attrs + ")");
        AttributeIdsConfig ids = new AttributeIdsConfig(
                R.styleable.MapFragment,
                getBackgroundColorIds(),
                getStylesUrlIds(),
                getPaddingIds(),
                R.styleable.MapFragment_mapStyleSource);

        StyleAttrsReader styleAttrsReader = new StyleAttrsReader();
        PaddingAttrsReader paddingAttrsReader = new PaddingAttrsReader();
        FragmentApiKeysResources resources = new FragmentApiKeysResources();

        AttrsMapPropertiesParser attrsMapPropertiesParser = new AttrsMapPropertiesParser(
                context,
                ids,
                new StyleAttrsParser(styleAttrsReader),
                new PaddingAttrsParser(paddingAttrsReader),
                new AttrsApiKeysParser(resources));

        mapProperties = attrsMapPropertiesParser.parse(attrs);
    }
}
