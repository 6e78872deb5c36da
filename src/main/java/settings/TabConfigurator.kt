package settings

/**
 * The error side effect of an RxJava single, under the name the app's merged callbacks use.
 */
typealias TabConfigurator = io.reactivex.functions.Consumer<Throwable>
