package app.pipeline

import h5.d_2

/**
 * Returns the constant value "1" while ignoring the input value of the function.
 */
class ConstantOneFunction<T, R> : d_2<T, R> {

    companion object {
        @JvmField
        val instance = ConstantOneFunction<Any?, Any?>()
    }

    override fun apply(t: T): R {
        // Always 1, whatever the input; the cast to R is unchecked.
        return 1 as R
    }
}
