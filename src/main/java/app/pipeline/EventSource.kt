/*
 * Declares a source whose stream yields either Tracking events, each carrying an IolEvent and an
 * auto flag, or Dispatch requests.
 */
package app.pipeline

import core.IolEvent

interface EventSource {

    fun stream(): p5.r_2<Event>

    sealed class Event {
        data class Tracking(val iolEvent: IolEvent, val isAutoEvent: Boolean) :
            Event()

        data class Dispatch(val forcedDispatch: Boolean = false) : Event()
    }
}
