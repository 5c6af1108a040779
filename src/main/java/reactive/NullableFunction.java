package reactive;

import androidx.annotation.Nullable;

/**
 * An RxJava 2 {@link io.reactivex.functions.Function} whose input may be null, for the Kotlin
 * mappers that take {@code Any?}.
 */
public interface NullableFunction<T, R> extends io.reactivex.functions.Function<T, R> {
    @Override
    R apply(@Nullable T t) throws Exception;
}
