/*
 * Predicate that accepts only IllegalStateException and its subclasses; a shared instance is
 * provided.
 */
package app.pipeline

class IllegalStateFilter<C> : h5.e_2<Throwable> {
    override fun test(r: Throwable): Boolean {
        return r is IllegalStateException
    }

    companion object {
        val instance = IllegalStateFilter<Any?>()
    }
}
