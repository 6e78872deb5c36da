package functions

/**
 * The test that turns an RxJava error into completion, under the name the app's merged callbacks
 * use.
 */
typealias ErrorPredicate = io.reactivex.functions.Predicate<Throwable>
