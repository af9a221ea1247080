/*
 * Stores named settings and reports as boxed primitives in one concurrent map; setters box and
 * store, and getters hand back the stored value or the caller's default when the key is absent.
 * Setters never store null, so a stored 0 or false is returned, not the default.
 */
package com.prirovio.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A typed key/value store. Values keep the type they were set with: reading one as another type
 * throws a ClassCastException. A getter returns its default when the key is absent.
 */
public class Parameter {
    // Concurrent, since the engine's report thread writes a report that the app reads.
    private final Map<String, Object> mValues = new ConcurrentHashMap<>();

    public void setInt(String key, int value) {
        mValues.put(key, value);
    }

    public int getInt(String key, int def) {
        return get(key, def);
    }

    public void setBoolean(String key, boolean value) {
        mValues.put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        return get(key, def);
    }

    public void setFloat(String key, float value) {
        mValues.put(key, value);
    }

    public float getFloat(String key, float def) {
        return get(key, def);
    }

    public void setDouble(String key, double value) {
        mValues.put(key, value);
    }

    public double getDouble(String key, double def) {
        return get(key, def);
    }

    // The caller's unboxing casts the value to its own type, so another type throws there.
    @SuppressWarnings("unchecked")
    private <T> T get(String key, T def) {
        Object value = mValues.get(key);
        // A null here can only mean absence: the map holds no null values, and a null key throws
        // NullPointerException instead.
        return value == null ? def : (T) value;
    }

    /**
     * Puts every entry into the target. The target's other keys stay.
     */
    public void copyTo(Parameter target) {
        // putAll copies one entry at a time, so another thread reading the target may see part of
        // the copy.
        target.mValues.putAll(mValues);
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
