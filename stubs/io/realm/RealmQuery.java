/*
 * Stand-in for Realm's RealmQuery (see Realm.java). Fields are read by name from the model's
 * public fields; each findAll() result runs the query again whenever it is read.
 */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.function.Supplier;

public class RealmQuery<E> {
    private final Supplier<List<E>> source;
    private final List<Predicate<E>> filters = new ArrayList<>();
    private Comparator<E> order;

    RealmQuery(Supplier<List<E>> source) {
        this.source = source;
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        filters.add(e -> {
            Object v = read(e, field);
            if (v instanceof Number && value instanceof Number)
                return ((Number) v).longValue() == ((Number) value).longValue();
            return v == null ? value == null : v.equals(value);
        });
        return this;
    }

    /**
     * Any field type is matched through toString here, whereas Realm accepts contains only on
     * string fields.
     */
    public RealmQuery<E> contains(String field, String value, Case casing) {
        filters.add(e -> {
            Object v = read(e, field);
            if (v == null) return false;
            if (casing == Case.INSENSITIVE)
                return v.toString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            return v.toString().contains(value);
        });
        return this;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmQuery<E> sort(String field, Sort sortOrder) {
        Comparator<E> c = Comparator.comparing(e -> (Comparable) read(e, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        order = sortOrder == Sort.DESCENDING ? c.reversed() : c;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(this);
    }

    public E findFirst() {
        List<E> list = evaluate();
        return list.isEmpty() ? null : list.get(0);
    }

    List<E> evaluate() {
        List<E> list = new ArrayList<>();
        for (E e : source.get()) {
            boolean keep = true;
            for (Predicate<E> f : filters) keep &= f.test(e);
            if (keep) list.add(e);
        }
        if (order != null) list.sort(order);
        return list;
    }

    /**
     * An unknown field fails here only when the query runs over an object, whereas Realm rejects
     * it as soon as the query names it.
     */
    private static Object read(Object object, String field) {
        try {
            return object.getClass().getField(field).get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + field + " in " + object.getClass(), e);
        }
    }
}
