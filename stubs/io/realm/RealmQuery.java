// Stand-in for Realm Java's io.realm.RealmQuery over the in-memory store of Realm.java. Field
// names are the model's Java field names; a dotted name ("chatDb.id") follows links. Conditions
// are joined by AND, or() starts an alternative inside the current group.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final Deque<List<List<Predicate<Object>>>> groups = new ArrayDeque<>();
    private Comparator<Object> order;
    private long limit = -1;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        beginGroup();
    }

    private RealmQuery<E> add(String field, Predicate<Object> test) {
        List<List<Predicate<Object>>> group = groups.peek();
        group.get(group.size() - 1).add(o -> test.test(Realm.Store.value(o, field)));
        return this;
    }

    private static boolean matches(List<List<Predicate<Object>>> group, Object o) {
        return group.stream().anyMatch(and -> and.stream().allMatch(p -> p.test(o)));
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number && b instanceof Number) {
            boolean whole = !(a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float);
            return whole ? Long.compare(((Number) a).longValue(), ((Number) b).longValue())
                    : Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        @SuppressWarnings("unchecked") Comparable<Object> c = (Comparable<Object>) a;
        return c.compareTo(b);
    }

    private static boolean same(Object a, Object b) {
        return a instanceof Number && b instanceof Number ? compare(a, b) == 0 : Objects.equals(a, b);
    }

    public RealmQuery<E> equalTo(String field, Object value) { return add(field, v -> same(v, value)); }

    public RealmQuery<E> notEqualTo(String field, Object value) { return add(field, v -> !same(v, value)); }

    public RealmQuery<E> in(String field, Object[] values) {
        return add(field, v -> { for (Object x : values) if (same(v, x)) return true; return false; });
    }

    public RealmQuery<E> isNull(String field) { return add(field, Objects::isNull); }

    public RealmQuery<E> isNotNull(String field) { return add(field, Objects::nonNull); }

    public RealmQuery<E> greaterThan(String field, Object value) { return add(field, v -> v != null && compare(v, value) > 0); }

    public RealmQuery<E> greaterThanOrEqualTo(String field, Object value) { return add(field, v -> v != null && compare(v, value) >= 0); }

    public RealmQuery<E> lessThan(String field, Object value) { return add(field, v -> v != null && compare(v, value) < 0); }

    public RealmQuery<E> beginGroup() {
        List<List<Predicate<Object>>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        groups.push(group);
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Predicate<Object>>> group = groups.pop();
        List<List<Predicate<Object>>> outer = groups.peek();
        outer.get(outer.size() - 1).add(o -> matches(group, o));
        return this;
    }

    public RealmQuery<E> sort(String field, Sort sort) {
        Comparator<Object> by = (a, b) -> compare(Realm.Store.value(a, field), Realm.Store.value(b, field));
        if (sort == Sort.DESCENDING) by = by.reversed();
        order = order == null ? by : order.thenComparing(by);
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        List<List<Predicate<Object>>> root = groups.getLast();
        List<E> found = new ArrayList<>();
        for (Object o : realm.store().table(clazz)) if (matches(root, o)) found.add((E) o);
        if (order != null) found.sort((Comparator<? super E>) order);
        // The returned list is a snapshot copy taken when findAll runs, so objects added to or
        // changed in the store afterwards never show up in it, unlike Realm, whose RealmResults
        // stay live and auto-update with the store.
        return new RealmResults<>(limit < 0 || found.size() <= limit ? found : found.subList(0, (int) limit));
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() {
        return findAll().size();
    }

    public Date maximumDate(String field) {
        Date max = null;
        for (E o : findAll()) {
            Date d = (Date) Realm.Store.value(o, field);
            if (d != null && (max == null || d.after(max))) max = d;
        }
        return max;
    }
}
