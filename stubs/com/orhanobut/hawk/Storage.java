// Stand-in for Hawk 1.2x com.orhanobut.hawk.Storage: where Hawk keeps its stored strings.
package com.orhanobut.hawk;

public interface Storage {
    <T> boolean put(String key, T value);

    <T> T get(String key);

    boolean clear();
}
