package mappers

/**
 * The success side effect of an RxJava single, under the name the app's merged callbacks use.
 */
typealias ResultMapper = io.reactivex.functions.Consumer<Any>
