/*
 * Copies annotated fields of an IUseCodec object to and from an AuxData store by reflection. Both
 * directions walk the runtime class's declared fields and skip transient fields and those without
 * a VariableKey. For each remaining field they pick a VarTypes entry, from an explicit
 * VariableType or from the field's declared type, and hand the key, the field value and the store
 * to that entry's adapter. Failures are logged per field so one bad field does not stop the rest,
 * and each direction ends by calling the object's encode or decode hook.
 */
package cz.bralera.common.auxdatalib;

import cz.bralera.common.auxdatalib.model.IUseCodec;
import cz.bralera.common.auxdatalib.model.VarTypes;
import cz.bralera.common.auxdatalib.model.meta.VariableKey;
import cz.bralera.common.auxdatalib.model.meta.VariableType;
import cz.bralera.common.auxdatalib.util.TriFunction;
import cz.bralera.common.mth.tuples.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.util.TriConsumer;
import org.jetbrains.annotations.Nullable;

public abstract class AuxCodec {

    static class Statics {
        /**
         * Reads only annotations placed directly on the field; a null field yields a pair of two
         * nulls, which callers treat as an unkeyed field.
         */
        static Pair<@Nullable VariableKey, @Nullable VariableType> getFieldMeta(@Nullable Field field) {
            return field == null ? Pair.of(null, null) :
                    Pair.of(field.getDeclaredAnnotation(VariableKey.class), field.getDeclaredAnnotation(VariableType.class));
        }

        /**
         * Clears the FINAL bit in the field's modifier mask by writing the private modifiers slot
         * of the Field object itself, after making both accessible; any reflective failure is
         * thrown to the caller.
         */
        static void makeModifiable(Field nameField) throws Exception {
            nameField.setAccessible(true);
            int modifiers = nameField.getModifiers();
            Field modifierField = nameField.getClass().getDeclaredField("modifiers");
            modifiers = modifiers & ~Modifier.FINAL;
            modifierField.setAccessible(true);
            modifierField.setInt(nameField, modifiers);
        }
    }

    private static final Logger log = LogManager.getLogger(AuxCodec.class);

    /**
     * Encodes an abstract implementation of {@link IUseCodec} into {@link AuxData}.
     *
     * @param toEncode The class to encode.
     * @param target The output data.
     * @param keys Optional keys to limit the variables to encode.
     * @param <T> The class to encode.
     */
    public static <T extends IUseCodec> void encodeClass(@Nullable T toEncode, @Nullable AuxData target, @Nullable List<String> keys) {
        if (toEncode == null || target == null) return;

        // getDeclaredFields covers only fields declared on the runtime class itself, so inherited
        // fields are not encoded.
        for (Field declaredField : toEncode.getClass().getDeclaredFields()) {
            try {

                if (Modifier.isTransient(declaredField.getModifiers())) continue;

                Pair<VariableKey, VariableType> metaPair = Statics.getFieldMeta(declaredField);
                if (metaPair.getFirst() == null) continue;

                String varKey = metaPair.getFirst().value();
                // A null keys list encodes every keyed field; otherwise a field is written only if
                // its VariableKey value is listed, e.g. keys ["port"] skips a field keyed "host".
                if (keys != null && !keys.contains(varKey)) continue;

                // An explicit VariableType wins; otherwise the declared type is matched, so an int
                // field resolves to INT while a field declared as Object matches nothing and is
                // reported through the catch below.
                VarTypes varType = metaPair.getSecond() == null
                        ? VarTypes.byAcceptedType(declaredField.getType())
                        : metaPair.getSecond().value();
                if (varType == null) throw new Exception("Don't know what type this field is.");

                declaredField.setAccessible(true);
                Object fieldValue = declaredField.get(toEncode);
                TriConsumer<String, Object, AuxData> setAdapter = varType.getEncodeAdapter();

                setAdapter.accept(varKey, fieldValue, target);

            } catch (Exception x) {
                log.error("Encoding class '{}' field '{}' failed: {}", toEncode.getClass().getSimpleName(), declaredField.getName(), x.getMessage(), x);
            }
        }

        // Runs after all fields are written so the hook sees the filled target; its exceptions are
        // only logged.
        try {
            toEncode.onClassEncode(target);
        } catch (Exception x) {
            log.error(x, x);
        }
    }

    /**
     * Decodes an abstract Auxium storage into code-friendly {@link IUseCodec} class.
     *
     * @param toDecode The class to decode.
     * @param source   The source data.
     * @param <T>      The class to decode.
     */
    public static <T extends IUseCodec> void decodeClass(@Nullable T toDecode, @Nullable AuxData source) {
        if (toDecode == null || source == null) return;

        for (Field declaredField : toDecode.getClass().getDeclaredFields()) {
            try {

                if (Modifier.isTransient(declaredField.getModifiers())) continue;

                Pair<VariableKey, VariableType> metaPair = Statics.getFieldMeta(declaredField);
                if (metaPair.getFirst() == null) continue;

                String varKey = metaPair.getFirst().value();

                VarTypes varType = metaPair.getSecond() == null
                        ? VarTypes.byAcceptedType(declaredField.getType())
                        : metaPair.getSecond().value();
                if (varType == null) throw new Exception("Don't know what type this field is.");

                declaredField.setAccessible(true);
                // The current value is passed as origin so adapters can fall back to it or, for
                // nested codec objects, fill it in place.
                Object fieldValue = declaredField.get(toDecode);
                TriFunction<String, Object, AuxData, Object> getAdapter = varType.getDecodeAdapter();

                Object value = getAdapter.apply(varKey, fieldValue, source);
                // A null result leaves the field as it was, so adapters return null to mean keep
                // the current value.
                if (value != null) declaredField.set(toDecode, value);

            } catch (Exception x) {
                log.error("Decoding class '{}' field '{}' failed: {}", toDecode.getClass().getSimpleName(), declaredField.getName(), x.getMessage(), x);
            }
        }

        // Unlike in encodeClass, an exception thrown by this hook reaches the caller.
        toDecode.onClassDecode(source);
    }
}
