package cz.bralera.common.auxdatalib.model;

import cz.bralera.common.auxdatalib.AuxCodec;
import cz.bralera.common.auxdatalib.AuxData;

import org.jetbrains.annotations.NotNull;

/**
 * A class whose VariableKey fields AuxCodec reads from and writes to AuxData.
 */
public interface IUseCodec {

    /**
     * Fills this object's keyed fields from the data.
     */
    default void decode(@NotNull AuxData data) {
        AuxCodec.decodeClass(this, data);
    }

    /**
     * Writes all keyed fields into new data.
     */
    @NotNull
    default AuxData encode() {
        AuxData data = new AuxData();
        AuxCodec.encodeClass(this, data, null);
        return data;
    }

    /**
     * Called after the fields were encoded into the data.
     */
    default void onClassEncode(@NotNull AuxData data) {
    }

    /**
     * Called after the fields were decoded from the data.
     */
    default void onClassDecode(@NotNull AuxData data) {
    }
}
