package reactive

/**
 * A completion observer of RxJava, under the name the app's merged callbacks use.
 */
typealias ObservableObserver = io.reactivex.CompletableObserver
