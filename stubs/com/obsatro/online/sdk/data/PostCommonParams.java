// Stand-in for the obsatro SDK's PostCommonParams: the vignette and area options CommonParamsBuilder forwards.
package com.obsatro.online.sdk.data;

import com.obsatro.online.sdk.common.location.BoundingBox;
import java.util.List;

public interface PostCommonParams<T> {
    T withAvoidVignettes(List<String> avoidVignettes);
    T withAllowVignettes(List<String> allowVignettes);
    T withAvoidAreas(List<BoundingBox> avoidAreas);
}
