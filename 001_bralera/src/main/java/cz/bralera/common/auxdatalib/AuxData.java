/*
 * Holds a document's values in an insertion-ordered map, where each nested map becomes a child
 * AuxData. Every getter and setter goes through get or set. These split a key at its first dot and
 * recurse into the named sector with the rest, so "a.b.c" reaches c in sector b inside sector a.
 * Typed getters then check the type of the value found, and the numeric ones share getNumber,
 * converting whatever Number is stored to the width asked for.
 */
package cz.bralera.common.auxdatalib;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The values of one document, with nested maps held as sectors. A dotted key such as
 * "custom-recipe.slots.A" walks into sectors. The getters return the given default when a key is
 * absent and throw IllegalArgumentException when it holds a value of another type.
 */
public class AuxData {

    /**
     * Keys here are single segments, kept in the order they were put or copied.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    public AuxData() {
    }

    /**
     * Copies the map, turning nested maps into sectors and keys into strings.
     */
    public AuxData(@NotNull Map<?, ?> map) {
        // A source key that already holds a dot is stored whole at this level, so get cannot reach
        // it, because get treats the dot as a step into a sector.
        map.forEach((key, value) -> values.put(String.valueOf(key),
                value instanceof Map<?, ?> sector ? new AuxData(sector) : value));
    }

    @Nullable
    private Object get(@NotNull String key) {
        int dot = key.indexOf('.');
        // Null here means either absent or stored as null; the getters treat both as missing.
        if (dot < 0) return values.get(key);

        Object sector = values.get(key.substring(0, dot));
        // When the first segment is absent, or is a plain value rather than a sector, the whole
        // key reads as absent and the getter returns its default, not an exception.
        return sector instanceof AuxData data ? data.get(key.substring(dot + 1)) : null;
    }

    private void set(@NotNull String key, @Nullable Object value) {
        int dot = key.indexOf('.');
        if (dot < 0) {
            values.put(key, value);
            return;
        }

        // Missing sectors on the way, or plain values standing where one should be, are replaced
        // by new sectors.
        Object sector = values.get(key.substring(0, dot));
        if (!(sector instanceof AuxData)) {
            sector = new AuxData();
            values.put(key.substring(0, dot), sector);
        }
        ((AuxData) sector).set(key.substring(dot + 1), value);
    }

    /**
     * Builds a message such as: Key 'amount' holds String 'ten', not a number.
     */
    private static IllegalArgumentException wrongType(@NotNull String key, @NotNull Object value, @NotNull String expected) {
        return new IllegalArgumentException("Key '" + key + "' holds " + value.getClass().getSimpleName()
                + " '" + value + "', not " + expected);
    }

    @Nullable
    private Number getNumber(@NotNull String key) {
        Object value = get(key);
        if (value == null || value instanceof Number) return (Number) value;
        throw wrongType(key, value, "a number");
    }

    public Boolean getBool(@NotNull String key, @Nullable Boolean def) {
        Object value = get(key);
        if (value == null) return def;
        // Only a real Boolean is accepted; the text "true" throws.
        if (value instanceof Boolean bool) return bool;
        throw wrongType(key, value, "a boolean");
    }

    public Byte getByte(@NotNull String key, @Nullable Byte def) {
        Number value = getNumber(key);
        // The narrowing wraps silently instead of failing: a stored 300 comes back as 44, since
        // 300 - 256 = 44.
        return value == null ? def : Byte.valueOf(value.byteValue());
    }

    public Short getShort(@NotNull String key, @Nullable Short def) {
        Number value = getNumber(key);
        return value == null ? def : Short.valueOf(value.shortValue());
    }

    public Integer getInt(@NotNull String key, @Nullable Integer def) {
        Number value = getNumber(key);
        // A stored fraction is truncated toward zero: 2.9 gives 2 and -2.9 gives -2.
        return value == null ? def : Integer.valueOf(value.intValue());
    }

    public Long getLong(@NotNull String key, @Nullable Long def) {
        Number value = getNumber(key);
        return value == null ? def : Long.valueOf(value.longValue());
    }

    public Float getFloat(@NotNull String key, @Nullable Float def) {
        Number value = getNumber(key);
        return value == null ? def : Float.valueOf(value.floatValue());
    }

    public Double getDouble(@NotNull String key, @Nullable Double def) {
        Number value = getNumber(key);
        return value == null ? def : Double.valueOf(value.doubleValue());
    }

    @Nullable
    public String getString(@NotNull String key) {
        return getString(key, null);
    }

    /**
     * Numbers and booleans are given as their text.
     */
    public String getString(@NotNull String key, @Nullable String def) {
        Object value = get(key);
        if (value == null) return def;
        if (value instanceof AuxData || value instanceof List) throw wrongType(key, value, "a string");
        return String.valueOf(value);
    }

    /**
     * A new list of the elements as text, or null when the key is absent.
     */
    @Nullable
    public ArrayList<String> getArrayList(@NotNull String key) {
        Object value = get(key);
        if (value == null) return null;
        if (!(value instanceof List<?> list)) throw wrongType(key, value, "a list");

        ArrayList<String> strings = new ArrayList<>();
        for (Object element : list) {
            // Null elements stay null instead of becoming the text "null". The list is new, so a
            // caller's edits do not change the stored one.
            strings.add(element == null ? null : String.valueOf(element));
        }
        return strings;
    }

    @Nullable
    public List<String> getStringList(@NotNull String key) {
        return getArrayList(key);
    }

    @Nullable
    public AuxData getSector(@NotNull String key) {
        Object value = get(key);
        // The cast passes null through, so an absent key gives null rather than an exception.
        if (value == null || value instanceof AuxData) return (AuxData) value;
        throw wrongType(key, value, "a sector");
    }

    public void setBool(@NotNull String key, boolean value) {
        set(key, value);
    }

    /**
     * Each setter boxes its value and stores it through set, so a byte written here can be read
     * back by any numeric getter, such as getInt.
     */
    public void setByte(@NotNull String key, byte value) {
        set(key, value);
    }

    public void setShort(@NotNull String key, short value) {
        set(key, value);
    }

    public void setInt(@NotNull String key, int value) {
        set(key, value);
    }

    public void setLong(@NotNull String key, long value) {
        set(key, value);
    }

    public void setFloat(@NotNull String key, float value) {
        set(key, value);
    }

    public void setDouble(@NotNull String key, double value) {
        set(key, value);
    }

    public void setString(@NotNull String key, @Nullable String value) {
        set(key, value);
    }

    /**
     * The list is stored as the given object, so later changes to it show in this data.
     */
    public void setArrayList(@NotNull String key, @Nullable ArrayList<String> value) {
        set(key, value);
    }

    public void setStringList(@NotNull String key, @Nullable List<String> value) {
        set(key, value);
    }

    /**
     * A null sector reads as absent under dotted keys, and a later dotted write replaces it with a
     * new sector.
     */
    public void setSector(@NotNull String key, @Nullable AuxData value) {
        set(key, value);
    }
}
