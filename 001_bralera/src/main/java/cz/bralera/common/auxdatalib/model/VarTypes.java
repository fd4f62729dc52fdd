/*
 * Maps Java field types to a pair of adapters that write a value into AuxData and read it back;
 * AuxCodec consults this table for each keyed field. Encode adapters receive the key, the field
 * value and the target store. Decode adapters receive the key, the field's current value and the
 * source store and return the value to assign, where null means leave the field unchanged.
 * byAcceptedType picks an entry by scanning the entries in declaration order for the first
 * accepted type the field type can be assigned to.
 */
package cz.bralera.common.auxdatalib.model;

import cz.bralera.common.auxdatalib.AuxCodec;
import cz.bralera.common.auxdatalib.AuxData;
import cz.bralera.common.auxdatalib.util.TriFunction;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.util.TriConsumer;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum VarTypes {


    /**
     * Stored as the textual host address and resolved back through InetAddress.getByName. If the
     * key is missing or that fails, the current field value is kept.
     */
    ADDRESS (Collections.singletonList(InetAddress.class),
            (key, value, data) -> {
                // A null address writes nothing under the key.
                if (value != null) {
                    data.setString(key, ((InetAddress)value).getHostAddress());
                }
            },
            (key, origin, data) -> {
                if (data != null && data.getString(key) != null) {
                    try {
                        return InetAddress.getByName(data.getString(key));
                    } catch (UnknownHostException e) {
                        System.err.println("invalid address");
                        return origin;
                    }
                }
                return origin;
            }),
    ARRAY (Collections.singletonList(ArrayList.class),
            (key, value, data) -> {
                // Unchecked cast; the list is copied before storing so later changes to the
                // field's list are not made through the same list object.
                ArrayList<String> array = (ArrayList<String>) value;

                if (array == null) {
                    return;
                }

                data.setArrayList(key, new ArrayList<>(array));
            },
            (key, origin, data) -> {
                // A missing key yields a fresh empty list, which is non-null and so replaces the
                // field's current list instead of keeping it.
                ArrayList<String> array = data.getArrayList(key);

                if (array == null) {
                    return new ArrayList<>();
                }

                return new ArrayList<>(array);
            }
    ),

    BOOLEAN (Arrays.asList(Boolean.class, boolean.class),
            (key, value, data) -> data.setBool(key, (Boolean) value),
            (key, origin, data) -> {
                if (data != null) {
                    // The current field value is passed as the fallback argument of the typed
                    // getter; BYTE, DOUBLE, FLOAT, INT, LONG, SHORT and STRING follow the same
                    // pattern.
                    return data.getBool(key, (Boolean) origin);
                }
                return origin;
            }),

    BYTE (Arrays.asList(Byte.class, byte.class),
            (key, value, data) -> data.setByte(key, (Byte) value),
            (key, origin, data) -> {
                if (data != null) {
                    return data.getByte(key, (Byte) origin);
                }
                return origin;
            }),

    /**
     * Encoded by turning the char into a one-character string with String.valueOf before storing
     * it.
     */
    CHAR (Arrays.asList(Character.class, char.class),
            (key, value, data) -> data.setString(key, String.valueOf((char) value)),
            (key, origin, data) -> {
                if (data != null) {
                    // Stored as a one-character string; a missing key keeps the current value.
                    String raw = data.getString(key);
                    return raw != null ? raw.charAt(0) : origin;
                }
                return origin;
            }),

    /**
     * Stores the nested object's own encode result as a sub-sector under the key.
     */
    CODEABLE (Collections.singletonList(IUseCodec.class),
            (key, value, data) -> data.setSector(key, ((IUseCodec) value).encode()),
            (key, origin, data) -> {
                // Decoding fills the existing nested object in place rather than creating one, so
                // a null field stays null; if getSector yields null, decodeClass returns at once
                // and the object keeps its values.
                if (data != null && origin != null) {
                    AuxCodec.decodeClass((IUseCodec) origin, data.getSector(key));
                    return origin;
                }
                return origin;
            }),

    DOUBLE (Arrays.asList(Double.class, double.class),
            (key, value, data) -> data.setDouble(key, (Double) value),
            (key, origin, data) -> {
                if (data != null) {
                    return data.getDouble(key, (Double) origin);
                }
                return origin;
            }),

    FLOAT (Arrays.asList(Float.class, float.class),
            (key, value, data) -> data.setFloat(key, (Float) value),
            (key, origin, data) -> {
                if (data != null) {
                    return data.getFloat(key, (Float) origin);
                }
                return origin;
            }),

    INT (Arrays.asList(Integer.class, int.class),
            (key, value, data) -> data.setInt(key, (Integer) value),
            (key, origin, data) -> {
                if (data != null) {
                    return data.getInt(key, (Integer) origin);
                }
                // Without a store this entry returns null rather than origin; AuxCodec treats null
                // as keep the current value, so the field is left unchanged either way.
                return null;
            }),

    LONG (Arrays.asList(Long.class, long.class),
            (key, value, data) -> data.setLong(key, (Long) value),
            (key, origin, data) -> {
                if (data != null) {
                    return data.getLong(key, (Long) origin);
                }
                return origin;
            }),
    MAP (null, null, null),
    PAIR (null, null, null),
    QUADRUPLE (null, null, null),
    /**
     * Any Set implementation matches, since Set.isAssignableFrom accepts e.g. HashSet; the set is
     * stored as a string list, and decoding rebuilds it as a HashSet.
     */
    SET_OF_STRINGS (Collections.singletonList(Set.class),
            (key, value, data) -> {
                Set<String> array = (Set<String>) value;

                if (array == null) {
                    return;
                }

                data.setStringList(key, new ArrayList<>(array));
            },
            (key, origin, data) -> {
                // A missing key decodes to an empty HashSet, replacing the field's current set.
                List<String> array = data.getStringList(key);

                if (array == null) {
                    return new HashSet<>();
                }

                return new HashSet<>(array);
            }
    ),
    SHORT (Arrays.asList(Short.class, short.class),
            (key, value, data) -> data.setShort(key, (Short) value),
            (key, origin, data) -> {
                if (data != null) {
                    return data.getShort(key, (Short) origin);
                }
                return origin;
            }),
    STRING (Collections.singletonList(String.class),
            (key, value, data) -> data.setString(key, (String) value),
            (key, origin, data) -> {
                if (data != null) {
                    return data.getString(key, (String) origin);
                }
                return origin;
            }),
    TABLE (null, null, null),
    TRIPLE (null, null, null),

    URI (Collections.singletonList(java.net.URI.class),
            (key, value, data) -> {
                if (value != null) {
                    data.setString(key, String.valueOf(value));
                }
            },
            (key, origin, data) -> {
                if (data != null) {
                    // The origin's string form is the fallback argument to getString, and the
                    // result is re-parsed with URI.create, which throws IllegalArgumentException
                    // on malformed text; AuxCodec logs that per field.
                    return java.net.URI.create(data.getString(key, origin != null ? origin.toString() : null));
                }
                return origin;
            }
    ),
    UUID (Collections.singletonList(java.util.UUID.class),
            (key, value, data) -> {
                if (value != null) {
                    data.setString(key, String.valueOf(value));
                }
            },
            (key, origin, data) -> {
                if (data != null) {
                    String raw = data.getString(key);
                    // A missing key returns null, which AuxCodec treats as keep the current value;
                    // UUID.fromString throws IllegalArgumentException on malformed text.
                    return raw != null ? java.util.UUID.fromString(raw) : null;
                }
                return origin;
            }
    );

    /**
     * The implemented accepted parsable types to {@link VarTypes}.
     */
    private final List<Class<?>> acceptedTypes;

    /**
     * Encode adapter for all associated {@link #acceptedTypes}.
     */
    private final TriConsumer<@NotNull String, @Nullable Object, @Nullable AuxData> encodeAdapter;
    /**
     * Decode adapter for all associated {@link #acceptedTypes}.
     */
    private final TriFunction<@NotNull String, @Nullable Object, @Nullable AuxData, @Nullable Object> decodeAdapter;


    VarTypes(List<Class<?>> acceptedTypes,
             TriConsumer<@NotNull String, @Nullable Object, @NotNull AuxData> encodeAdapter,
             TriFunction<@NotNull String, @Nullable Object, @NotNull AuxData, @Nullable Object> decodeAdapter) {
        this.acceptedTypes = acceptedTypes;
        this.encodeAdapter = encodeAdapter;
        this.decodeAdapter = decodeAdapter;
    }

    /**
     * Finds {@link VarTypes} definition by its accepted java type.
     * @param type The type to match.
     * @return The type definition {@link VarTypes} or null if no type matched.
     */
    @Nullable
    public static VarTypes byAcceptedType(@NotNull Class<?> type) {
        // Declaration order decides overlaps: the first entry whose accepted type is assignable
        // from the given type wins.
        for (VarTypes value : values()) {
            // MAP, PAIR, QUADRUPLE, TABLE and TRIPLE have no accepted types and are skipped here,
            // so they are reached only through an explicit VariableType.
            if (value.acceptedTypes == null) continue;
            for (Class<?> acceptedType : value.acceptedTypes) {
                // The accepted type is checked against the field type, so a subtype matches: a
                // LinkedHashSet field resolves to SET_OF_STRINGS, while an int field matches only
                // int.class, because Integer.class is not assignable from int.class.
                if (acceptedType.isAssignableFrom(type)) {
                    return value;
                }
            }
        }
        // A null return makes AuxCodec log the field as of unknown type and move on to the next
        // one.
        return null;
    }

    public TriConsumer<@NotNull String, @Nullable Object, @Nullable AuxData> getEncodeAdapter() {
        return encodeAdapter;
    }

    public TriFunction<@NotNull String, @Nullable Object, @Nullable AuxData, @Nullable Object> getDecodeAdapter() {
        return decodeAdapter;
    }
}
