// Stand-in for Hawk 1.2x com.orhanobut.hawk.LogLevel.
package com.orhanobut.hawk;

public enum LogLevel {
    NONE,
    FULL
}
