/*
 * Builds the view/name pairs for a shared-element activity transition. The window's status bar
 * background comes first, and only when requested. The navigation bar background follows, then the
 * caller's pairs. A bar that the decor view does not contain is left out.
 */
package com.renrilor.temes.tenzormessenager.ui.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public class TransitionHelper {

    // Collects the system bar views (when present) plus the given participants;
    // a single null vararg is treated as "no other participants".
    public static Pair<View, String>[] createSafeTransitionParticipants(
            Activity activity, boolean includeStatusBar, Pair... otherParticipants) {
        View decor = activity.getWindow().getDecorView();

        View statusBar = null;
        if (includeStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);
        // Three is only the starting capacity; the list grows when more pairs are passed.
        List<Pair> participants = new ArrayList<>(3);
        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navBar, participants);
        // Example: with both bars found and two pairs passed, the result holds four entries:
        // status bar, navigation bar, then the two pairs. With includeStatusBar false, it holds
        // three.
        if (otherParticipants != null &&
                !(otherParticipants.length == 1 && otherParticipants[0] == null)) {
            participants.addAll(Arrays.asList(otherParticipants));
        }
        return participants.toArray(new Pair[participants.size()]);
    }

    private static void addNonNullViewToTransitionParticipants(View view,
                                                               List<Pair> participants) {
        if (view == null) {
            return;
        }
        // The name is read from the bar when this runs, so the pair carries whatever transition
        // name the view holds at that moment.
        participants.add(new Pair<>(view, view.getTransitionName()));
    }
}
