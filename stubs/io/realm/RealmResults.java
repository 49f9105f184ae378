// Stand-in for Realm Java's io.realm.RealmResults: the result of RealmQuery.findAll(), a snapshot
// of the matching objects taken when the query ran.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(List<E> items) {
        super(items);
    }

    public boolean deleteAllFromRealm() {
        deleteFrom(this);
        clear();
        return true;
    }

    static void deleteFrom(Collection<?> items) {
        List<RealmObject> objects = new ArrayList<>();
        for (Object o : items) if (o instanceof RealmObject && ((RealmObject) o).store != null) objects.add((RealmObject) o);
        if (!objects.isEmpty()) objects.get(0).store.delete(objects);
    }
}
