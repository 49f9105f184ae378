package com.obsatro.online.sdk.routing.route.description
