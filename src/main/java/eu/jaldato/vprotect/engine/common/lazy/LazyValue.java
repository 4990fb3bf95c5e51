package eu.jaldato.vprotect.engine.common.lazy;

import com.google.common.base.Suppliers;

import java.util.function.Supplier;

/**
 * A value made by its supplier on the first get() (once, even under concurrent calls) and kept after.
 */
public final class LazyValue<T> {

    private final Supplier<T> value;

    private LazyValue(Supplier<T> value) {
        this.value = value;
    }

    public static <T> LazyValue<T> of(Supplier<T> supplier) {
        return new LazyValue<>(Suppliers.memoize(supplier::get));
    }

    public T get() {
        return value.get();
    }
}
