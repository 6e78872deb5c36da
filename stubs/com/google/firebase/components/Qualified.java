// Stand-in for Firebase components (not served here): a type under a qualifier.
package com.google.firebase.components;

public final class Qualified<T> {
    private final Class<?> qualifier;
    private final Class<T> type;

    private Qualified(Class<?> qualifier, Class<T> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    public static <T> Qualified<T> qualified(Class<?> qualifier, Class<T> type) {
        return new Qualified<>(qualifier, type);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Qualified)) {
            return false;
        }
        Qualified<?> other = (Qualified<?>) o;
        return qualifier.equals(other.qualifier) && type.equals(other.type);
    }

    @Override
    public int hashCode() {
        return qualifier.hashCode() * 31 + type.hashCode();
    }

    @Override
    public String toString() {
        return "@" + qualifier.getName() + " " + type.getName();
    }
}
