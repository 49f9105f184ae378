// Helper of the stand-ins for the old Kotlin Android Extensions view properties: as with the
// plugin's, a lookup gives null once the fragment has no view, and its type is a platform type.
package kotlinx.android.synthetic.main;

import android.view.View;
import androidx.fragment.app.Fragment;

public final class SyntheticViews {
    private SyntheticViews() {}

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
