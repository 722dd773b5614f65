package at.orf.sport.kotlin

/**
 * A generic base class for SingletonHolder implementations.
 *
 * Extend this class and define an additional type parameter, that will be passed
 * on to your [creator].
 *
 * [T] The actual type of the singleton object to hold.
 * [A] An additional type that is needed when creating a single instance of
 *   your type [T]. Please note, that you need to specify a single argument in
 *   [creator] below.
 * [creator] The lambda responsible for creating a single instance of type [T].
 *
 * ```
 * class Database private constructor(ctx: Context) {
 *   // ...
 *
 *   companion object : SingletonHolder<Database, Context>(::Database)
 * }
 * ```
 *
 * Now you can create/get the single instance of the Database class like so:
 *
 * ```
 * Database.getInstance(someContext).someDbMethod()
 * ```
 */
open class SingletonHolder<out T: Any, in A> (creator: (A) -> T) {
  private var creator: ((A) -> T)? = creator
  @Volatile private var instance: T? = null

  /**
   * Only the first arg is used; later calls get that instance whatever they pass.
   */
  fun getInstance (arg: A) : T {
    val i = instance
    if (i != null) {
      return i
    }

    return synchronized(this) {
      // Re-check under the lock: another thread may have created it meanwhile.
      val i2 = instance
      if (i2 != null) {
        i2
      } else {
        val created = creator!!(arg)
        instance = created
        // Dropped so the lambda can be freed; instance is already set, so it is never called
        // again.
        creator = null
        created
      }
    }
  }
}
