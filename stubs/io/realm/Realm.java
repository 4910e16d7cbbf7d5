// Stand-in for realm-java 0.87 io.realm.Realm: an in-memory object store shared by every instance opened on the same Realm file.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public final class Realm implements Closeable {

    public static final String DEFAULT_REALM_NAME = RealmConfiguration.DEFAULT_REALM_NAME;

    private static final Map<String, Store> stores = new HashMap<>();
    private static final Map<String, Integer> openInstances = new HashMap<>();
    private static final ThreadLocal<Map<String, Realm>> threadInstances = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmConfiguration configuration;
    final Store store;
    final Handler handler;
    private int references;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
        Looper looper = Looper.myLooper();
        // On a thread without a Looper, posted callbacks go to the main thread here. realm-java
        // instead rejects async transactions on such a thread with an IllegalStateException.
        this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static Realm getInstance(Context context) {
        return getInstance(new RealmConfiguration.Builder(context).build());
    }

    /**
     * Returns this thread's instance for the configuration's file, counting one more reference
     * to it; each call needs its own close().
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        String path = configuration.getPath();
        Map<String, Realm> local = threadInstances.get();
        Realm realm = local.get(path);
        if (realm == null) {
            synchronized (Realm.class) {
                Store store = stores.get(path);
                if (store == null) {
                    store = new Store();
                    stores.put(path, store);
                }
                realm = new Realm(configuration, store);
                Integer open = openInstances.get(path);
                openInstances.put(path, open == null ? 1 : open + 1);
            }
            local.put(path, realm);
        }
        realm.references++;
        return realm;
    }

    public static boolean deleteRealm(RealmConfiguration configuration) {
        String path = configuration.getPath();
        synchronized (Realm.class) {
            Integer open = openInstances.get(path);
            if (open != null && open > 0) {
                throw new IllegalStateException("It's not allowed to delete the file associated with an open Realm. "
                        + "Remember to close() all the instances of the Realm before deleting its file.");
            }
            stores.remove(path);
        }
        return true;
    }

    public String getPath() {
        return configuration.getPath();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkIfValid();
        return new RealmQuery<>(this, clazz);
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkIfInTransaction();
        E object;
        try {
            // The object made here is a plain instance of the model class, so its getters and
            // setters use ordinary fields. realm-java returns a generated proxy backed by the
            // Realm file.
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not create an object of " + clazz.getName(), e);
        }
        object.realm = this;
        store.add(clazz, object);
        return object;
    }

    public void beginTransaction() {
        checkIfValid();
        if (inTransaction) {
            throw new IllegalStateException("Nested transactions are not allowed. Use commitTransaction() after each beginTransaction().");
        }
        store.writeLock.lock();
        store.begin();
        inTransaction = true;
    }

    public void commitTransaction() {
        checkIfInTransaction();
        inTransaction = false;
        store.commit();
        store.writeLock.unlock();
        store.notifyObservers();
    }

    /**
     * Takes back the objects created and deleted since beginTransaction(); field values set on
     * objects in the meantime are not restored.
     */
    public void cancelTransaction() {
        checkIfInTransaction();
        inTransaction = false;
        store.rollback(this);
        store.writeLock.unlock();
    }

    /**
     * Runs the transaction at once on this instance and posts the callback to this thread's
     * Looper; the transaction is cancelled when execute throws.
     */
    public void executeTransaction(Transaction transaction, final Transaction.Callback callback) {
        // realm-java runs an async transaction like this on a background thread with its own Realm
        // instance and returns a RealmAsyncTask. Here the caller's thread does the work, waits for
        // the write lock, and nothing is returned.
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (final RuntimeException e) {
            cancelTransaction();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
            return;
        }
        commitTransaction();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    @Override
    public void close() {
        if (references == 0) {
            return;
        }
        references--;
        if (references > 0) {
            return;
        }
        if (inTransaction) {
            cancelTransaction();
        }
        String path = getPath();
        threadInstances.get().remove(path, this);
        synchronized (Realm.class) {
            openInstances.put(path, openInstances.get(path) - 1);
        }
    }

    boolean isClosed() {
        return references == 0;
    }

    /**
     * Only closing is checked here. realm-java also throws IllegalStateException when an instance
     * is used from a thread other than the one that opened it.
     */
    void checkIfValid() {
        if (isClosed()) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    void checkIfInTransaction() {
        checkIfValid();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    public interface Transaction {
        void execute(Realm realm);

        class Callback {
            public void onSuccess() {
            }

            public void onError(Exception e) {
            }
        }
    }

    /**
     * The rows of one Realm file, by model class in insertion order. version changes with every
     * change, so live results know when to run their query again.
     */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        private final Set<RealmResults<?>> observers = Collections.newSetFromMap(new IdentityHashMap<RealmResults<?>, Boolean>());
        private Map<Class<?>, List<RealmObject>> savedTables;
        volatile long version;

        synchronized List<RealmObject> rows(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            return table == null ? Collections.<RealmObject>emptyList() : new ArrayList<>(table);
        }

        synchronized void add(Class<?> clazz, RealmObject object) {
            tableToChange(clazz).add(object);
            version++;
        }

        synchronized void remove(Class<?> clazz, RealmObject object) {
            if (tableToChange(clazz).remove(object)) {
                object.realm = null;
                version++;
            }
        }

        private List<RealmObject> tableToChange(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            if (savedTables != null && !savedTables.containsKey(clazz)) {
                savedTables.put(clazz, new ArrayList<>(table));
            }
            return table;
        }

        synchronized void begin() {
            savedTables = new HashMap<>();
        }

        synchronized void commit() {
            savedTables = null;
            version++;
        }

        synchronized void rollback(Realm realm) {
            for (Map.Entry<Class<?>, List<RealmObject>> saved : savedTables.entrySet()) {
                for (RealmObject object : tables.get(saved.getKey())) {
                    object.realm = null;
                }
                for (RealmObject object : saved.getValue()) {
                    object.realm = realm;
                }
                tables.put(saved.getKey(), saved.getValue());
            }
            savedTables = null;
            version++;
        }

        synchronized void observe(RealmResults<?> results) {
            observers.add(results);
        }

        void notifyObservers() {
            List<RealmResults<?>> current;
            synchronized (this) {
                current = new ArrayList<>(observers);
            }
            for (final RealmResults<?> results : current) {
                if (results.realm.isClosed()) {
                    synchronized (this) {
                        observers.remove(results);
                    }
                    continue;
                }
                results.realm.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        results.notifyListeners();
                    }
                });
            }
        }
    }
}
