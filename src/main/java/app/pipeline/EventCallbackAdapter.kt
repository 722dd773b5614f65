/*
 * Implements four unrelated single-method interfaces over the same two captured values, casting
 * target and argument to whatever type each method expects. Since every method reads only these
 * two fields, calling a method whose cast types do not match what was captured fails with a
 * ClassCastException.
 */
package app.pipeline

import android.content.Context

import core.Log
import de.infonline.lib.iomb.measurements.common.MultiIdentifierBuilder
import de.infonline.lib.iomb.measurements.common.config.ConfigData

import io.didomi.sdk.Didomi
import io.didomi.sdk.functionalinterfaces.DidomiCallable

/**
 * Shared callback holding two captured values; each implemented interface uses them differently.
 */
class EventCallbackAdapter(
    val target: Any?,
    val argument: Any?
) : h5.d_2<Throwable, Any>, DidomiCallable, U3.e_2<Any>, u2.b_2.a_2<Any?> {
    override fun a(): Any? {
        (target as s2.j_2).c.i(argument as Iterable<*>)
        return null
    }

    /**
     * Logs the failure with the builder's tag and the config, then returns a Result built from 0
     * rather than rethrowing.
     */
    override fun apply(t: Throwable): Any {
        val builder = target as MultiIdentifierBuilder
        val configData = argument as ConfigData<*, *>
        Log.forTag(builder.tag).error(t, "Failed to generate MultiIdentifier for %s", configData)
        return MultiIdentifierBuilder.Result(0)
    }

    override fun call() {
        Didomi.b(target as Didomi, argument as String)
    }

    override fun d(container: U3.u_2): Any {
        val context = container.a(Context::class.java)
        val version = (argument as o4.e_2.a_2).e(context)
        return o4.a_2(target as String, version)
    }
}
