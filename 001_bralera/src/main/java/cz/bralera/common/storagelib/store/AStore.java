package cz.bralera.common.storagelib.store;

import cz.bralera.common.auxdatalib.AuxData;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A source of AuxData. prepare() must run before getData() has anything to give.
 */
public abstract class AStore {

    /**
     * Reads the store's data.
     *
     * @return This store.
     */
    @NotNull
    public abstract AStore prepare() throws IOException;

    /**
     * The data read by prepare(), or null when there is none.
     */
    @Nullable
    public abstract AuxData getData();
}
