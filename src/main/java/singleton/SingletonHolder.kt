package singleton

/**
 * Holds the one instance of a class built from an argument, created on first request; a request
 * with another argument (a new application context) builds it again for that argument.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    @Volatile
    private var argument: Any? = null

    /** The instance built from [arg]. */
    fun get(arg: A): T = synchronized(this) {
        instance.takeIf { argument === arg } ?: creator(arg).also {
            instance = it
            argument = arg
        }
    }

    /** The instance already built; throws when [get] with an argument was never called. */
    fun get(): T = instance ?: error("${javaClass.name}: not created yet")
}
