package reactive

/**
 * A single-value observer of RxJava, under the name the app's merged callbacks use.
 */
typealias SingleObserver = io.reactivex.SingleObserver<Any>
