// Stand-in for Realm Java's io.realm.Realm (Realm 5/6 is not served; 10.x needs Android-only
// native code). One in-memory store per configuration path holds the managed model objects;
// queries, @PrimaryKey, links and to-many RealmLists work over the models' Java fields. A managed
// object is the instance itself (copyToRealm returns it). Write transactions run one at a time;
// one that throws is rolled back. executeTransactionAsync runs on the store's worker thread and
// delivers its callbacks on the calling thread's Looper. Deleting an object clears links to it.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Realm {
    static Context context;
    private static RealmConfiguration defaultConfiguration;
    private static final Map<String, Store> STORES = new HashMap<>();

    private final Store store;
    private final RealmConfiguration configuration;
    private boolean closed;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        synchronized (STORES) {
            // Objects live only in this map for the life of the process and nothing is written at
            // the configuration path, unlike Realm, which keeps them in a file there that outlasts
            // the process.
            store = STORES.computeIfAbsent(configuration.path, p -> new Store());
        }
    }

    public static synchronized void init(Context context) {
        if (Realm.context == null) Realm.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = Objects.requireNonNull(configuration);
    }

    public static Realm getDefaultInstance() {
        // Realm.init here sets no default configuration, so this throws until
        // setDefaultConfiguration is called, while Realm's init installs a default one; each call
        // also makes a new instance, where Realm hands out one reference-counted instance per
        // thread.
        if (defaultConfiguration == null) throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        return new Realm(defaultConfiguration);
    }

    /**
     * No thread check is made, while Realm throws IllegalStateException when an instance is used
     * on a thread other than the one that opened it.
     */
    Store store() {
        if (closed) throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        return store;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        store();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Neither this nor copyToRealm, copyToRealmOrUpdate or deleteAll checks for an open write
     * transaction, while Realm throws IllegalStateException when they run outside one.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz) {
        if (Store.primaryKey(clazz) != null) throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has a primary key, use 'createObject(Class<E>, Object)' instead.");
        return store().manage(Store.instance(clazz));
    }

    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        Field key = Store.primaryKey(clazz);
        if (key == null) throw new IllegalArgumentException("'" + clazz.getSimpleName() + "' has no primary key defined");
        // A duplicate key throws IllegalArgumentException here, while Realm throws
        // RealmPrimaryKeyConstraintException.
        if (store().find(clazz, primaryKeyValue) != null) throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue);
        E object = Store.instance(clazz);
        Store.set(key, object, primaryKeyValue);
        return store.manage(object);
    }

    public <E extends RealmObject> E copyToRealm(E object) {
        Field key = Store.primaryKey(object.getClass());
        if (key != null && store().find(object.getClass(), Store.get(key, object)) != null) throw new IllegalArgumentException("Primary key value already exists: " + Store.get(key, object));
        store().adopt(object);
        return object;
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        Field key = Store.primaryKey(object.getClass());
        if (key == null) throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        @SuppressWarnings("unchecked") E existing = (E) store().find(object.getClass(), Store.get(key, object));
        if (existing == null || existing == object) {
            store.adopt(object);
            return object;
        }
        for (Field f : Store.fields(object.getClass())) {
            Object value = Store.get(f, object);
            if (value instanceof RealmList) {
                @SuppressWarnings("unchecked") RealmList<Object> list = (RealmList<Object>) Store.get(f, existing);
                if (list == value) continue;
                list.clear();
                list.addAll((RealmList<?>) value);
            } else Store.set(f, existing, value);
        }
        store.adopt(existing);
        return existing;
    }

    public void deleteAll() {
        store().clear();
    }

    public interface Transaction {
        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }

    public void executeTransaction(Transaction transaction) {
        // Being reentrant, this lets a transaction start another inside it, while Realm throws
        // IllegalStateException when a write transaction is begun on a Realm that is already in
        // one.
        synchronized (store()) {
            Map<Class<?>, List<RealmObject>> tables = store.copyTables();
            Map<RealmObject, Object[]> values = store.copyValues();
            try {
                transaction.execute(this);
                store.commit();
            } catch (Throwable e) {
                store.restore(tables, values);
                throw e;
            }
        }
    }

    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    public void executeTransactionAsync(Transaction transaction, Transaction.OnSuccess onSuccess, Transaction.OnError onError) {
        Looper looper = Looper.myLooper();
        if ((onSuccess != null || onError != null) && looper == null) throw new IllegalStateException("Your Realm is opened from a thread without a Looper. Async queries need a Handler to send results of your query");
        Handler handler = looper == null ? null : new Handler(looper);
        // The transaction gets this same instance on the worker thread, while Realm opens a
        // separate Realm on its background thread for it; no RealmAsyncTask is returned to cancel
        // it either.
        store().worker.execute(() -> {
            Throwable error = null;
            try {
                executeTransaction(transaction);
            } catch (Throwable e) {
                error = e;
            }
            Throwable failure = error;
            if (handler == null) {
                if (failure != null) throw new RuntimeException("Async transaction failed", failure);
                return;
            }
            handler.post(() -> {
                if (failure == null) {
                    if (onSuccess != null) onSuccess.onSuccess();
                } else if (onError != null) onError.onError(failure);
                else throw new RuntimeException("Async transaction failed", failure);
            });
        });
    }

    public String getPath() {
        return configuration.path;
    }

    /** Writes the stored objects as text, one per line; links are written as Class#key. */
    public void writeCopyTo(File destination) {
        // Realm writes a compacted Realm database file here that Realm can open again, not text.
        if (destination.exists()) throw new IllegalArgumentException("The destination file already exists: " + destination);
        StringBuilder out = new StringBuilder();
        synchronized (store()) {
            for (RealmObject o : store.copyValues().keySet()) {
                out.append(Store.ref(o)).append(':');
                for (Field f : Store.fields(o.getClass())) out.append(' ').append(f.getName()).append('=').append(Store.ref(Store.get(f, o)));
                out.append('\n');
            }
        }
        try {
            Files.write(destination.toPath(), out.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void close() {
        closed = true;
    }

    static final class Store {
        private static final Map<Class<?>, List<Field>> FIELDS = new ConcurrentHashMap<>();
        final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "realm-async");
            t.setDaemon(true);
            return t;
        });
        private Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
        private final Set<RealmObject> managed = Collections.newSetFromMap(new IdentityHashMap<>());

        static List<Field> fields(Class<?> clazz) {
            return FIELDS.computeIfAbsent(clazz, c -> {
                List<Field> list = new ArrayList<>();
                for (Class<?> k = c; k != RealmObject.class && k != Object.class; k = k.getSuperclass())
                    for (Field f : k.getDeclaredFields())
                        if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0 && !f.isSynthetic()) {
                            f.setAccessible(true);
                            list.add(f);
                        }
                return list;
            });
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field f : fields(clazz)) if (f.isAnnotationPresent(PrimaryKey.class)) return f;
            return null;
        }

        static Object get(Field f, Object o) {
            try {
                return f.get(o);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        static void set(Field f, Object o, Object value) {
            try {
                f.set(o, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The value of a (dotted) field path, null when a link on the way is null. */
        static Object value(Object o, String path) {
            for (String name : path.split("\\.")) {
                if (o == null) return null;
                Field field = null;
                for (Field f : fields(o.getClass())) if (f.getName().equals(name)) field = f;
                if (field == null) throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '" + o.getClass().getSimpleName() + "'.");
                o = get(field, o);
            }
            return o;
        }

        static <E> E instance(Class<E> clazz) {
            try {
                java.lang.reflect.Constructor<E> c = clazz.getDeclaredConstructor();
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Could not create an instance of " + clazz, e);
            }
        }

        static String ref(Object v) {
            if (!(v instanceof RealmObject)) return String.valueOf(v instanceof RealmList ? ((List<?>) v).stream().map(Store::ref).collect(java.util.stream.Collectors.toList()) : v);
            Field key = primaryKey(v.getClass());
            return v.getClass().getSimpleName() + "#" + (key != null ? get(key, v) : Integer.toHexString(System.identityHashCode(v)));
        }

        @SuppressWarnings("unchecked")
        synchronized <E> List<E> table(Class<E> clazz) {
            return new ArrayList<>((List<E>) tables.getOrDefault(clazz, Collections.emptyList()));
        }

        RealmObject find(Class<?> clazz, Object key) {
            Field f = primaryKey(clazz);
            for (RealmObject o : tables.getOrDefault(clazz, Collections.emptyList())) if (Objects.equals(get(f, o), key)) return o;
            return null;
        }

        synchronized <E extends RealmObject> E manage(E object) {
            if (managed.add(object)) {
                tables.computeIfAbsent(object.getClass(), c -> new ArrayList<>()).add(object);
                object.store = this;
                for (Field f : fields(object.getClass()))
                    if (f.getType() == RealmList.class && get(f, object) == null) set(f, object, new RealmList<>());
            }
            return object;
        }

        /** Makes the object and every object reachable from it through links managed. */
        synchronized void adopt(RealmObject root) {
            Deque<Object> work = new ArrayDeque<>(Collections.singleton(root));
            Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
            while (!work.isEmpty()) {
                Object o = work.pop();
                if (!(o instanceof RealmObject) || !seen.add(o)) continue;
                manage((RealmObject) o);
                for (Field f : fields(o.getClass())) {
                    Object v = get(f, o);
                    if (v instanceof RealmObject) work.push(v);
                    else if (v instanceof RealmList) work.addAll((RealmList<?>) v);
                }
            }
        }

        synchronized void commit() {
            for (RealmObject o : new ArrayList<>(managed)) adopt(o);
        }

        synchronized void delete(Collection<? extends RealmObject> objects) {
            Set<Object> gone = Collections.newSetFromMap(new IdentityHashMap<>());
            for (RealmObject o : objects) if (managed.remove(o)) gone.add(o);
            if (gone.isEmpty()) return;
            for (List<RealmObject> table : tables.values()) table.removeIf(gone::contains);
            for (RealmObject o : managed)
                for (Field f : fields(o.getClass())) {
                    Object v = get(f, o);
                    if (gone.contains(v)) set(f, o, null);
                    else if (v instanceof RealmList) ((RealmList<?>) v).removeIf(gone::contains);
                }
        }

        synchronized void clear() {
            tables.clear();
            managed.clear();
        }

        synchronized Map<Class<?>, List<RealmObject>> copyTables() {
            Map<Class<?>, List<RealmObject>> copy = new LinkedHashMap<>();
            tables.forEach((k, v) -> copy.put(k, new ArrayList<>(v)));
            return copy;
        }

        /** Every managed object's field values; the contents of its lists are copied. */
        synchronized Map<RealmObject, Object[]> copyValues() {
            Map<RealmObject, Object[]> copy = new LinkedHashMap<>();
            for (List<RealmObject> table : tables.values())
                for (RealmObject o : table) {
                    List<Field> fs = fields(o.getClass());
                    Object[] values = new Object[fs.size() * 2];
                    for (int i = 0; i < fs.size(); i++) {
                        values[2 * i] = get(fs.get(i), o);
                        if (values[2 * i] instanceof RealmList) values[2 * i + 1] = new ArrayList<>((RealmList<?>) values[2 * i]);
                    }
                    copy.put(o, values);
                }
            return copy;
        }

        @SuppressWarnings("unchecked")
        synchronized void restore(Map<Class<?>, List<RealmObject>> tables, Map<RealmObject, Object[]> values) {
            this.tables = tables;
            managed.clear();
            values.forEach((o, v) -> {
                managed.add(o);
                List<Field> fs = fields(o.getClass());
                for (int i = 0; i < fs.size(); i++) {
                    set(fs.get(i), o, v[2 * i]);
                    if (v[2 * i + 1] != null) {
                        ((RealmList<Object>) v[2 * i]).clear();
                        ((RealmList<Object>) v[2 * i]).addAll((List<Object>) v[2 * i + 1]);
                    }
                }
            });
        }
    }
}
