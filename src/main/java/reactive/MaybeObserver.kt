package reactive

/**
 * A maybe-value observer of RxJava, under the name the app's merged callbacks use.
 */
typealias MaybeObserver = io.reactivex.MaybeObserver<Any>
