package com.obsatro.online.sdk.routing.route.diagnostic
