// Stand-in for realm-java 0.87 io.realm.internal.RealmObjectProxy: the marker interface of generated proxies.
package io.realm.internal;

import io.realm.RealmObject;

public interface RealmObjectProxy {

    final class CacheData<E extends RealmObject> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
