package com.norratro.utils;

/**
 * Marker for classes whose members are reached by name (JavaScript bridges, engine calls)
 * and must keep their names.
 */
public interface noProguardInterface {
}
