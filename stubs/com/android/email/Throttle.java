// Stand-in for the Throttle (after AOSP Email's com.android.email.Throttle) that the TomTom SDK
// bundles: runs the latest event's action once events pause, waiting longer (up to the maximum)
// while events keep coming quickly.
package com.android.email;

import android.os.Handler;
import android.os.SystemClock;

public class Throttle {
    private final String name;
    private final Handler handler;
    private final int minTimeout;
    private final int maxTimeout;
    private int timeout;
    private long lastEventTime;
    private Runnable pending;
    private final Runnable fire = this::fire;

    public Throttle(String name, Handler handler, int minTimeout, int maxTimeout) {
        this.name = name;
        this.handler = handler;
        this.minTimeout = minTimeout;
        this.maxTimeout = maxTimeout;
        this.timeout = minTimeout;
    }

    public void onEvent(Runnable action) {
        long now = SystemClock.uptimeMillis();
        timeout = now - lastEventTime <= timeout ? Math.min(timeout * 2, maxTimeout) : minTimeout;
        lastEventTime = now;
        boolean scheduled = pending != null;
        pending = action;
        if (!scheduled) {
            handler.postDelayed(fire, timeout);
        }
    }

    public void cancelScheduledCallback() {
        handler.removeCallbacks(fire);
        pending = null;
    }

    private void fire() {
        Runnable action = pending;
        pending = null;
        if (action != null) {
            action.run();
        }
    }
}
