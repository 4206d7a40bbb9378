/*
 * Stand-in for Realm (io.realm), whose served package holds only Android-native code that the JVM
 * here can't load. Written from this app's calls: an in-memory object store per configuration
 * name, shared by every instance in the process and started empty by init(), so it does not
 * outlive the process. Commits tell the live adapters.
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, Map<Class<?>, List<Object>>> STORES = new HashMap<>();
    static final List<Runnable> LISTENERS = new ArrayList<>();
    private static RealmConfiguration defaultConfiguration;

    private final Map<Class<?>, List<Object>> store;

    private Realm(Map<Class<?>, List<Object>> store) {
        this.store = store;
    }

    public static void init(Context context) {
        STORES.clear();
        LISTENERS.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        return new Realm(STORES.computeIfAbsent(defaultConfiguration.name, k -> new HashMap<>()));
    }

    public void close() {
    }

    public void executeTransaction(Transaction transaction) {
        transaction.execute(this);
        for (Runnable listener : new ArrayList<>(LISTENERS)) listener.run();
    }

    public <E> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(() -> {
            List<E> list = new ArrayList<>();
            for (Object o : objects(clazz)) list.add(clazz.cast(o));
            return list;
        });
    }

    public void insert(RealmObject object) {
        object.objects = objects(object.getClass());
        object.objects.add(object);
    }

    private List<Object> objects(Class<?> clazz) {
        return store.computeIfAbsent(clazz, k -> new ArrayList<>());
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
