package singleton

/**
 * Holds the one instance of a class built from an argument, created on first request.
 */
open class SingletonHolder<out T, in A>(private val creator: (A) -> T) {
    @Volatile
    private var instance: T? = null

    /** The instance, built from [arg] the first time. */
    fun get(arg: A): T = instance ?: synchronized(this) {
        instance ?: creator(arg).also { instance = it }
    }

    /** The instance already built; throws when [get] with an argument was never called. */
    fun get(): T = instance ?: error("${javaClass.name}: not created yet")
}
