// Stand-in for realm-java 0.87 io.realm.RealmResults: live query results that run their query again after every change to the Realm.
package io.realm;

import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    final Realm realm;
    private final RealmQuery<E> query;
    private final List<RealmChangeListener> listeners = new CopyOnWriteArrayList<>();
    private List<E> rows = Collections.emptyList();
    private boolean loaded;
    private long version;
    private String sortField;
    private Sort sortOrder;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        return get(0);
    }

    /**
     * Deletes every object in these results from the Realm; needs a transaction.
     */
    @Override
    public void clear() {
        realm.checkIfInTransaction();
        for (E object : rows()) {
            realm.store.remove(query.getModelClass(), object);
        }
    }

    /**
     * Sorts these results in place; the order is kept when they update.
     */
    public void sort(String fieldName, Sort sortOrder) {
        RealmQuery.field(query.getModelClass(), fieldName);
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        if (loaded) {
            load();
        }
    }

    /**
     * The listener is called once async results are loaded, and after every commit to this
     * Realm file.
     */
    public void addChangeListener(RealmChangeListener listener) {
        // A null listener is accepted here, where Realm throws IllegalArgumentException; it fails
        // only when notified.
        listeners.add(listener);
        realm.store.observe(this);
    }

    public void removeChangeListener(RealmChangeListener listener) {
        listeners.remove(listener);
    }

    void load() {
        loaded = true;
        version = realm.store.version;
        List<E> found = query.find();
        if (sortField != null) {
            query.sort(found, sortField, sortOrder);
        }
        rows = found;
    }

    void notifyListeners() {
        if (realm.isClosed() || !loaded) {
            return;
        }
        for (RealmChangeListener listener : listeners) {
            listener.onChange();
        }
    }

    private List<E> rows() {
        realm.checkIfValid();
        if (loaded && version != realm.store.version) {
            load();
        }
        return rows;
    }
}
