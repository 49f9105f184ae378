// Stand-in for the obsatro SDK's UIMapSettings: the map style operations of MapView.
package com.obsatro.online.sdk.map;

public interface UIMapSettings {
    void setStyleUrl(String styleUrl);

    void setStyleUrl(String styleUrl, LayerSetConfiguration layerSetConfiguration);

    void setStyleJson(String styleJson);

    void setStyleJson(String styleJson, LayerSetConfiguration layerSetConfiguration);

    void loadDefaultStyle();
}
