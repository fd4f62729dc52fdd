// Stand-in for a Paper 1.19 API type.
package org.bukkit.util;

import org.jetbrains.annotations.NotNull;

/** String helpers. */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean startsWithIgnoreCase(@NotNull String string, @NotNull String prefix) {
        return string.regionMatches(true, 0, prefix, 0, prefix.length());
    }
}
