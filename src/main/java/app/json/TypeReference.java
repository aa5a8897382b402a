package app.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Captures a generic type through an anonymous subclass: {@code new TypeReference<List<X>>() {}.getType()}. */
public abstract class TypeReference<T> {
    private final Type type;

    protected TypeReference() {
        // Needs a direct subclass with a concrete type argument. A raw subclass makes the cast
        // throw.
        type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
