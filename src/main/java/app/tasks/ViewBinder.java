/*
 * Binder stub that is both a connection callback and a connection-failure listener, holding a
 * mutable binding state.
 */
package app.tasks;

import app.api.ApiConnection;
import app.ipc.BinderStub;

public final class ViewBinder extends BinderStub implements ApiConnection.ConnectionCallbacks, ApiConnection.ConnectionFailedListener {
    public BindingState binding;
}
