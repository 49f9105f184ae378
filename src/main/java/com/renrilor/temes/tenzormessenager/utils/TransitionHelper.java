/*
 * Returns the participants for a shared-element activity transition as view/name pairs. System bar
 * backgrounds found in the window's decor view come before any pairs the caller supplies. The
 * status bar is looked up only when the flag asks for it, and each bar found is paired with its
 * own transition name.
 */
package com.renrilor.temes.tenzormessenager.utils;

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
    @SuppressWarnings("ConstantConditions")
    public static Pair<View, String>[] createSafeTransitionParticipants(
            Activity activity, boolean includeStatusBar, Pair... otherParticipants) {
        // The decor view is the window's root, so both bar lookups search the whole view tree.
        View decor = activity.getWindow().getDecorView();

        View statusBar = null;
        if (includeStatusBar) {
            statusBar = decor.findViewById(android.R.id.statusBarBackground);
        }
        View navBar = decor.findViewById(android.R.id.navigationBarBackground);
        List<Pair> participants = new ArrayList<>(3);
        addNonNullViewToTransitionParticipants(statusBar, participants);
        addNonNullViewToTransitionParticipants(navBar, participants);
        // A call passing a single (Pair) null arrives as a one-element array holding null and adds
        // nothing. Passing no pairs gives an empty array, which also adds nothing.
        if (otherParticipants != null &&
                !(otherParticipants.length == 1 && otherParticipants[0] == null)) {
            participants.addAll(Arrays.asList(otherParticipants));
        }
        // Example: status bar requested but not found, navigation bar found, one pair passed. The
        // result has two entries, with the navigation bar first.
        return participants.toArray(new Pair[participants.size()]);
    }

    @SuppressWarnings("ConstantConditions")
    private static void addNonNullViewToTransitionParticipants(View view,
                                                               List<Pair> participants) {
        // A missing bar is skipped so that no pair wraps a null view.
        if (view == null) {
            return;
        }
        participants.add(new Pair<>(view, view.getTransitionName()));
    }
}
