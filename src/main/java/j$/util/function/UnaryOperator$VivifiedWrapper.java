/*
 * Adapts a java.util.function.UnaryOperator to the j$ UnaryOperator interface by holding it and
 * forwarding each call to it. andThen and compose pass their argument through x_2.a, call the held
 * operator, and wrap the result as a j$ Function.
 */
package j$.util.function;

public final class UnaryOperator$VivifiedWrapper implements UnaryOperator {
    public final java.util.function.UnaryOperator a;

    /**
     * Private, so instances come only from convert, which returns null for a null delegate.
     */
    private UnaryOperator$VivifiedWrapper(java.util.function.UnaryOperator a) {
        this.a = a;
    }

    public static UnaryOperator convert(java.util.function.UnaryOperator delegate) {
        if (delegate == null) {
            return null;
        }
        // Unwrap an operator that already wraps a j$ operator instead of wrapping it twice
        return delegate instanceof u0 ? ((u0) delegate).a : new UnaryOperator$VivifiedWrapper(delegate);
    }

    @Override // j$.util.function.Function
    public final Function andThen(Function function) {
        return Function$VivifiedWrapper.convert(this.a.andThen(x_2.a(function)));
    }

    @Override // j$.util.function.Function
    public final Object apply(Object o) {
        return this.a.apply(o);
    }

    @Override // j$.util.function.Function
    public final Function compose(Function function) {
        return Function$VivifiedWrapper.convert(this.a.compose(x_2.a(function)));
    }

    @Override
    public final boolean equals(Object obj) {
        java.util.function.UnaryOperator unaryOperator = this.a;
        // Unwrapping lets two wrappers around equal operators compare equal.
        if (obj instanceof UnaryOperator$VivifiedWrapper) {
            obj = ((UnaryOperator$VivifiedWrapper) obj).a;
        }
        return unaryOperator.equals(obj);
    }

    @Override
    public final int hashCode() {
        // Uses the held operator's hash so it agrees with equals.
        return this.a.hashCode();
    }
}
