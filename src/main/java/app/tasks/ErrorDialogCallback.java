/*
 * Lifecycle callback that also listens for dialog cancellation; subclasses must handle a
 * resolution error given as a ConnectionOutcome plus an int code.
 */
package app.tasks;

import android.content.DialogInterface;

import app.common.ConnectionOutcome;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public abstract class ErrorDialogCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {

    public abstract void onResolutionError(ConnectionOutcome outcome, int code);
}
