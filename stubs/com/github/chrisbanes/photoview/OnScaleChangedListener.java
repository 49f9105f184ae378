// Stand-in for com.github.chrisbanes:PhotoView (not served by any Maven repository): the
// listener PhotoView reports each pinch step to.
package com.github.chrisbanes.photoview;

public interface OnScaleChangedListener {
    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
