/*
 * Runtime-retained annotation that carries one VarTypes value, so the type of a variable can be
 * read by reflection while the program runs.
 */
package cz.bralera.common.auxdatalib.model.meta;

import cz.bralera.common.auxdatalib.model.VarTypes;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.RUNTIME)
public @interface VariableType {

    @NotNull VarTypes value();
}
