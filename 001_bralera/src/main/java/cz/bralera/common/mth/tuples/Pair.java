/*
 * Holds two values fixed at construction. of() is the only way to create a Pair and does no
 * checks, so Pair.of(null, null) is allowed.
 */
package cz.bralera.common.mth.tuples;

import org.jetbrains.annotations.Nullable;

/**
 * Two values held together; either may be null.
 */
public final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(@Nullable A first, @Nullable B second) {
        return new Pair<>(first, second);
    }

    @Nullable
    public A getFirst() {
        return first;
    }

    @Nullable
    public B getSecond() {
        return second;
    }
}
