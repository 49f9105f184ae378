// Stand-in for Realm Java's io.realm.RealmObject: base of the stored models. An object is managed
// once it is in a Realm's store (createObject, copyToRealm, or linked from a managed object).
package io.realm;

import java.util.Collections;

public abstract class RealmObject {
    transient Realm.Store store;

    public void deleteFromRealm() {
        if (store == null) throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        store.delete(Collections.singletonList(this));
    }
}
