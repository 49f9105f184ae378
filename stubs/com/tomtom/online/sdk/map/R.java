// Stand-in for the R class of the TomTom SDK's map library: its resources (attrs_tomtom.xml,
// layout/map_view.xml, drawable/ic_markedlocation.xml) are part of the app's resources here.
package com.tomtom.online.sdk.map;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int ic_markedlocation = com.renrilor.temes.tenzormessenager.R.drawable.ic_markedlocation;
    }

    public static final class id {
        public static final int mapSurfaceView = com.renrilor.temes.tenzormessenager.R.id.mapSurfaceView;
        public static final int mapSurfaceBackground = com.renrilor.temes.tenzormessenager.R.id.mapSurfaceBackground;
    }

    public static final class layout {
        public static final int map_view = com.renrilor.temes.tenzormessenager.R.layout.map_view;
    }

    public static final class styleable {
        public static final int[] MapView = com.renrilor.temes.tenzormessenager.R.styleable.MapView;
        public static final int MapView_mapBackgroundColor = com.renrilor.temes.tenzormessenager.R.styleable.MapView_mapBackgroundColor;
        public static final int MapView_styleUrl = com.renrilor.temes.tenzormessenager.R.styleable.MapView_styleUrl;
        public static final int MapView_mapPaddingTop = com.renrilor.temes.tenzormessenager.R.styleable.MapView_mapPaddingTop;
        public static final int MapView_mapPaddingLeft = com.renrilor.temes.tenzormessenager.R.styleable.MapView_mapPaddingLeft;
        public static final int MapView_mapPaddingBottom = com.renrilor.temes.tenzormessenager.R.styleable.MapView_mapPaddingBottom;
        public static final int MapView_mapPaddingRight = com.renrilor.temes.tenzormessenager.R.styleable.MapView_mapPaddingRight;
        public static final int MapView_mapStyleSource = com.renrilor.temes.tenzormessenager.R.styleable.MapView_mapStyleSource;
        public static final int[] MapFragment = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment;
        public static final int MapFragment_customMapBackgroundColor = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_customMapBackgroundColor;
        public static final int MapFragment_mapBackgroundColor = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_mapBackgroundColor;
        public static final int MapFragment_customStyleUrl = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_customStyleUrl;
        public static final int MapFragment_styleUrl = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_styleUrl;
        public static final int MapFragment_mapPaddingTop = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_mapPaddingTop;
        public static final int MapFragment_mapPaddingLeft = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_mapPaddingLeft;
        public static final int MapFragment_mapPaddingBottom = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_mapPaddingBottom;
        public static final int MapFragment_mapPaddingRight = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_mapPaddingRight;
        public static final int MapFragment_mapStyleSource = com.renrilor.temes.tenzormessenager.R.styleable.MapFragment_mapStyleSource;
    }
}
