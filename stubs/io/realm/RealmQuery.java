// Stand-in for realm-java 0.87 io.realm.RealmQuery: conditions on the model's fields, read by reflection, evaluated over the in-memory rows.
package io.realm;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RealmQuery<E extends RealmObject> {

    /**
     * Conditions and aggregates read the model object's own Java fields by reflection, cached per
     * class, where Realm reads the stored columns, so a field's name stands for its column here.
     */
    private static final Map<Class<?>, Map<String, Field>> fieldsByClass = new ConcurrentHashMap<>();

    private final Realm realm;
    private final Class<E> clazz;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equalToValue(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return equalToValue(fieldName, value);
    }

    /**
     * Both ends are included.
     */
    public RealmQuery<E> between(String fieldName, final Date from, final Date to) {
        final Field field = field(clazz, fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(RealmObject object) {
                Date value = (Date) read(field, object);
                return value != null && !value.before(from) && !value.after(to);
            }
        });
        return this;
    }

    public RealmResults<E> findAll() {
        realm.checkIfValid();
        RealmResults<E> results = new RealmResults<>(realm, this);
        results.load();
        return results;
    }

    /**
     * The results stay empty until this thread's Looper runs the query; their change listeners
     * are then called.
     */
    public RealmResults<E> findAllAsync() {
        realm.checkIfValid();
        final RealmResults<E> results = new RealmResults<>(realm, this);
        // Unlike Realm, which runs an async query on a worker thread and hands the results back to
        // this Looper, this stub runs the whole query on this thread's Looper.
        realm.handler.post(new Runnable() {
            @Override
            public void run() {
                if (!realm.isClosed()) {
                    results.load();
                    results.notifyListeners();
                }
            }
        });
        return results;
    }

    public E findFirst() {
        List<E> rows = find();
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Long for integer fields, Float or Double for floating point ones; null when nothing
     * matches.
     */
    public Number max(String fieldName) {
        Field field = field(clazz, fieldName);
        Number max = null;
        for (E object : find()) {
            Number value = (Number) read(field, object);
            if (value != null && (max == null || compare(value, max) > 0)) {
                max = value;
            }
        }
        return max == null ? null : widen(field, max);
    }

    /**
     * Long for integer fields, Double for floating point ones.
     */
    public Number sum(String fieldName) {
        Field field = field(clazz, fieldName);
        boolean integral = isIntegral(field.getType());
        long longSum = 0;
        double doubleSum = 0;
        for (E object : find()) {
            Number value = (Number) read(field, object);
            if (value != null) {
                longSum += value.longValue();
                doubleSum += value.doubleValue();
            }
        }
        if (integral) {
            return longSum;
        }
        return doubleSum;
    }

    Class<E> getModelClass() {
        return clazz;
    }

    @SuppressWarnings("unchecked")
    List<E> find() {
        realm.checkIfValid();
        List<E> found = new ArrayList<>();
        for (RealmObject object : realm.store.rows(clazz)) {
            boolean matches = true;
            for (Condition condition : conditions) {
                if (!condition.matches(object)) {
                    matches = false;
                    break;
                }
            }
            if (matches) {
                found.add((E) object);
            }
        }
        return found;
    }

    void sort(List<E> rows, String fieldName, Sort sortOrder) {
        final Field field = field(clazz, fieldName);
        Comparator<E> comparator = new Comparator<E>() {
            @Override
            public int compare(E first, E second) {
                return RealmQuery.compare(read(field, first), read(field, second));
            }
        };
        Collections.sort(rows, sortOrder == Sort.DESCENDING ? Collections.reverseOrder(comparator) : comparator);
    }

    private RealmQuery<E> equalToValue(String fieldName, final Object value) {
        final Field field = field(clazz, fieldName);
        conditions.add(new Condition() {
            @Override
            public boolean matches(RealmObject object) {
                return RealmQuery.equal(read(field, object), value);
            }
        });
        return this;
    }

    private static boolean equal(Object first, Object second) {
        if (first == null || second == null) {
            return first == second;
        }
        if (first instanceof Number && second instanceof Number) {
            return compare(first, second) == 0;
        }
        return first.equals(second);
    }

    @SuppressWarnings("unchecked")
    private static int compare(Object first, Object second) {
        if (first == null || second == null) {
            return first == null ? (second == null ? 0 : -1) : 1;
        }
        if (first instanceof Number && second instanceof Number) {
            if (isFloatingPoint(first) || isFloatingPoint(second)) {
                return Double.compare(((Number) first).doubleValue(), ((Number) second).doubleValue());
            }
            return Long.compare(((Number) first).longValue(), ((Number) second).longValue());
        }
        return ((Comparable<Object>) first).compareTo(second);
    }

    private static boolean isFloatingPoint(Object number) {
        return number instanceof Float || number instanceof Double;
    }

    private static Number widen(Field field, Number value) {
        Class<?> type = field.getType();
        if (type == float.class || type == Float.class) {
            return value.floatValue();
        }
        if (type == double.class || type == Double.class) {
            return value.doubleValue();
        }
        if (isIntegral(type)) {
            return value.longValue();
        }
        throw new IllegalArgumentException("Field '" + field.getName() + "' is not a number.");
    }

    private static boolean isIntegral(Class<?> type) {
        return type == long.class || type == Long.class || type == int.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    static Field field(Class<?> clazz, String fieldName) {
        Map<String, Field> fields = fieldsByClass.get(clazz);
        if (fields == null) {
            fields = new HashMap<>();
            for (Class<?> type = clazz; type != RealmObject.class && type != null; type = type.getSuperclass()) {
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) && !fields.containsKey(field.getName())) {
                        field.setAccessible(true);
                        fields.put(field.getName(), field);
                    }
                }
            }
            fieldsByClass.put(clazz, fields);
        }
        Field field = fields.get(fieldName);
        if (field == null) {
            throw new IllegalArgumentException("Field '" + fieldName + "' does not exist.");
        }
        return field;
    }

    static Object read(Field field, RealmObject object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface Condition {
        boolean matches(RealmObject object);
    }
}
