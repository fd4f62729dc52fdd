/*
 * Describes a command as it is set up before registration: execute, exception and console
 * handlers, aliases, nested argument lists, a required permission, tab-complete visibility and an
 * enabled flag. Every setter returns an ICommandWrapper, so the calls can be chained, while
 * register ties the command to a class extending IControllable and unregister undoes it.
 */
package cz.bralera.core.services.command.interfaces;

import cz.bralera.common.abstraction.model.IControllable;
import cz.bralera.core.services.command.Argument;
import cz.bralera.core.services.command.interfaces.handlers.ICommandConsoleHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExceptionHandler;
import cz.bralera.core.services.command.interfaces.handlers.ICommandExecuteHandler;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICommandWrapper {

    ICommandWrapper setExecuteHandler(@NotNull ICommandExecuteHandler executeHandler);

    ICommandWrapper setExceptionHandler(@NotNull ICommandExceptionHandler exceptionHandler);

    ICommandWrapper setConsoleHandler(@NotNull ICommandConsoleHandler consoleHandler);

    ICommandWrapper withAliases(@NotNull String... aliases);

    @NotNull
    String[] getAliases();

    ICommandWrapper withArguments(@NotNull List<List<Argument>> arguments);

    @NotNull
    List<List<Argument>> getArguments();

    ICommandWrapper setRequiredPermission(@NotNull String permission);

    /**
     * Marked nullable, so a command may have no required permission.
     */
    @Nullable
    String getRequiredPermission();

    ICommandWrapper hideInTabComplete(boolean hidden);

    boolean isHiddenInTabComplete();

    ICommandWrapper setEnabled(boolean enabled);

    boolean isEnabled();

    void register(Class<? extends IControllable> clazz);

    void unregister();

}
