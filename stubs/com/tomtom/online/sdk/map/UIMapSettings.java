// Stand-in for the TomTom SDK's UIMapSettings: the map style operations of MapView.
package com.tomtom.online.sdk.map;

public interface UIMapSettings {
    void setStyleUrl(String styleUrl);

    void setStyleUrl(String styleUrl, LayerSetConfiguration layerSetConfiguration);

    void setStyleJson(String styleJson);

    void setStyleJson(String styleJson, LayerSetConfiguration layerSetConfiguration);

    void loadDefaultStyle();
}
