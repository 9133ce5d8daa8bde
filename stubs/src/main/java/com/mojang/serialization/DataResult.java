// Stand-in for DataFixerUpper's DataResult (not the real class): a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public record DataResult<R>(R value, String error) {
    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(java.util.function.Supplier<String> message) {
        // The message is computed at once, where DataFixerUpper's DataResult keeps the supplier
        // until it is asked.
        return new DataResult<>(null, message.get());
    }

    public R getOrThrow() {
        if (error != null)
            throw new IllegalStateException(error);
        return value;
    }

    public Optional<R> result() {
        return Optional.ofNullable(error == null ? value : null);
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(value)) : new DataResult<>(null, error);
    }
}
