// Stand-ins for the TomTom SDK's copyrights services (NativeCopyrightsCaptionService,
// NativeCopyrightsService: JNI bindings whose native library is not available, so their queries
// take NativeService's error path) and their queries and responses.
package com.tomtom.online.sdk.map.copyrights

import com.tomtom.online.sdk.common.jni.BaseRequestQuery
import com.tomtom.online.sdk.common.service.NativeService
import com.tomtom.online.sdk.common.service.ServiceBaseResponse

class CaptionQuery : BaseRequestQuery()
class CopyrightsQuery : BaseRequestQuery()
class CaptionResponse : ServiceBaseResponse()
class CopyrightsResponse : ServiceBaseResponse()

class NativeCopyrightsCaptionService(server: String, apiVersion: String, apiKey: String, sdkVersion: String, clientId: String,
                                     clientVersion: String) :
    NativeService<CaptionResponse, CaptionQuery>(server, apiVersion, apiKey, sdkVersion, clientId, clientVersion)

class NativeCopyrightsService(server: String, apiVersion: String, apiKey: String, sdkVersion: String, clientId: String,
                              clientVersion: String) :
    NativeService<CopyrightsResponse, CopyrightsQuery>(server, apiVersion, apiKey, sdkVersion, clientId, clientVersion)
