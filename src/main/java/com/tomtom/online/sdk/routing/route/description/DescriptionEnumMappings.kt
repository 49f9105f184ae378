package com.tomtom.online.sdk.routing.route.description
