package app.pipeline

/**
 * Predicate that passes only lists with at least one element; a shared instance is provided.
 */
class NonEmptyListFilter<C> : h5.e_2<List<Any?>> {
    override fun test(t: List<Any?>): Boolean {
        return t.isNotEmpty()
    }

    companion object {
        val instance = NonEmptyListFilter<Any?>()
    }
}
