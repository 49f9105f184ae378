package com.tomtom.online.sdk.map;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import timber.log.Timber;

/**
 * Abstract {@link BalloonViewAdapter} for markers.
 */
public abstract class BaseBalloonViewAdapter<T extends MarkerBalloon>
        implements BalloonViewAdapter<T, Marker> {

    /**
     * The balloon view inflated in {@link #onCreateView}.
     * Stored here to determine its size.
     */
    transient View view;

    /**
     * Inflates with attachToRoot true, so the returned View is the container, not the layout root.
     * That same object is kept in view for the size queries below.
     */
    @Override
    public <M extends T> View onCreateView(final ViewGroup container, final Marker marker,
                                           final M markerBalloon) {
        view = inflateAndAttach(container, getLayout(marker, markerBalloon));

        return view;
    }

    private View inflateAndAttach(ViewGroup container, int layout) {
        return LayoutInflater.from(container.getContext()).inflate(layout, container, true);
    }

    @Override
    public View getBalloonView() {
        return view;
    }

    /**
     * onCreateView must have run first, since getBalloonView() returns null until then. Decal
     * markers ignore the anchor: a 100x40 balloon gets offset (-50, -40).
     */
    @Override
    public Point getBalloonOffset(final Marker marker) {
        if (marker.isDecal()) {
            return new Point(-getBalloonView().getWidth() / 2, -getBalloonView().getHeight() );
        }
        return new Point(getXOffset(marker), getYOffset(marker));
    }

    /**
     * The cast truncates the anchor product before the balloon height is subtracted. Example:
     * yIconOffset 0.5, icon height 40 and balloon height 100 give 20 - 100 = -80.
     */
    int getYOffset(Marker marker) {
        Timber.v("getYOffset: balloon view height - %s", getBalloonView().getHeight());

        return (int) (marker.getAnchor().yIconOffset * marker.getIconHeight())
                - getBalloonView().getHeight();
    }

    /**
     * The halving is integer division. Example: xIconOffset 0.5, icon width 30 and balloon width
     * 101 give 15 - 50 = -35.
     */
    int getXOffset(Marker marker) {
        Timber.v("getXOffset: balloon view width - %s", getBalloonView().getWidth());

        return (int) (marker.getAnchor().xIconOffset * marker.getIconWidth())
                - getBalloonView().getWidth() / 2;
    }

    /**
     * Get the ID of a layout which will be inflated and used as marker layout.
     * @param marker - A {@link Marker} for which the view is inflated.
     * @param markerBalloon - A {@link MarkerBalloon} that the Balloon view is created for.
     */
    public abstract <M extends T> int getLayout(Marker marker, M markerBalloon);

    /**
     * Modify an existing View to display new data.
     * @param view - A view created via layout returned by {@link #getLayout(Marker, MarkerBalloon)}.
     * @param marker - A {@link Marker} for which the view is inflated.
     * @param markerBalloon - A {@link MarkerBalloon} that the balloon view is created for.
     */
    @Override
    public abstract <M extends T> void onBindView(final View view, final Marker marker,
                                                  final M markerBalloon);
}
