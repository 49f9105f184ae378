// Stand-in for the TomTom SDK's PostCommonParams: the vignette and area options CommonParamsBuilder forwards.
package com.tomtom.online.sdk.data;

import com.tomtom.online.sdk.common.location.BoundingBox;
import java.util.List;

public interface PostCommonParams<T> {
    T withAvoidVignettes(List<String> avoidVignettes);
    T withAllowVignettes(List<String> allowVignettes);
    T withAvoidAreas(List<BoundingBox> avoidAreas);
}
