/*
 * Record of an ExecutableCall, an int id and the ServiceApiClient given as its listener, all fixed
 * by the constructor.
 */
package app.tasks;

import app.service.ServiceApiClient;

public final class PendingCall {
    public final ExecutableCall call;
    public final ServiceApiClient listener;
    public final int id;

    public PendingCall(ExecutableCall call, int id, ServiceApiClient listener) {
        this.call = call;
        this.id = id;
        this.listener = listener;
    }
}
