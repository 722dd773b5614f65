package app.pipeline

import h5.e_2

/**
 * Tests if a list is not empty.
 */
class NonEmptyListPredicate<T> : e_2<T> {

    /**
     * Stateless, so one shared instance serves every element type.
     */
    companion object {
        @JvmField
        val instance = NonEmptyListPredicate<Any?>()
    }

    override fun test(t: T): Boolean = (t as List<*>).isNotEmpty()
}
