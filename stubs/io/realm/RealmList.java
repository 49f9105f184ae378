// Stand-in for Realm Java's io.realm.RealmList: the list type of to-many links in the models.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
    public boolean deleteAllFromRealm() {
        RealmResults.deleteFrom(this);
        clear();
        return true;
    }
}
