package com.tomtom.online.sdk.map.copyrights;

import android.content.Context;

import com.tomtom.online.sdk.common.util.ResourceUtils;
import com.tomtom.online.sdk.utils.config.loader.ConfigFileLoader;

import io.reactivex.Single;

import timber.log.Timber;

class CopyrightsFacade {
    /**
     * Answers caption queries only and is set once, in the constructor.
     */
    private NativeCopyrightsCaptionService captionService;
    private NativeCopyrightsService copyrightsService;

    /**
     * Both services get the same arguments: the same endpoint, key, user agent and application
     * version.
     */
    CopyrightsFacade(Context context, String apiKey) {
        // Both values are read from the context once and shared by the two services, while the
        // endpoint is looked up again for each service.
        String userAgentName = ResourceUtils.getApplicationUserAgent(context);
        String applicationVersion = ResourceUtils.getApplicationVersion(context);
        this.captionService = new NativeCopyrightsCaptionService(ConfigFileLoader.INSTANCE.getCopyrightsEndpoint(context), "1", apiKey, "2.4.588", userAgentName, applicationVersion);
        this.copyrightsService = new NativeCopyrightsService(ConfigFileLoader.INSTANCE.getCopyrightsEndpoint(context), "1", apiKey, "2.4.588", userAgentName, applicationVersion);
    }

    /**
     * Returns the caption service's Single unchanged; only the call is logged here.
     */
    public Single<CaptionResponse> queryCaption(CaptionQuery query) {
        Timber.v("caption(query = " + query + ")");
        return this.captionService.query(query);
    }

    public Single<CopyrightsResponse> queryCopyrights(CopyrightsQuery query) {
        Timber.v("copyrights(query = " + query + ")");
        return this.copyrightsService.query(query);
    }
}
