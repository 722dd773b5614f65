package app.pipeline

/**
 * List consumer whose accept ignores every list, with one shared instance.
 */
class NoOpListConsumer<T> : h5.c_2<List<*>> {
    override fun accept(t: List<*>) {}

    companion object {
        val instance = NoOpListConsumer<Any?>()
    }
}
