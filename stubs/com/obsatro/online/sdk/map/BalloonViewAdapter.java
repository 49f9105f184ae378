// Stand-in for the obsatro SDK's BalloonViewAdapter: makes the balloon view of a marker.
package com.obsatro.online.sdk.map;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

public interface BalloonViewAdapter<T extends MarkerBalloon, M> {
    <N extends T> View onCreateView(ViewGroup container, M marker, N markerBalloon);

    <N extends T> void onBindView(View view, M marker, N markerBalloon);

    View getBalloonView();

    Point getBalloonOffset(M marker);
}
