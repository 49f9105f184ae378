package com.tomtom.online.sdk.routing.route.diagnostic
