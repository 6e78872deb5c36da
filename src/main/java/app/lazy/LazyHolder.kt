package app.lazy

/** A value made on first use, under the name the onboarding steps hold the migration check by. */
class LazyHolder<T>(initializer: () -> T) : Lazy<T> by lazy(initializer)
