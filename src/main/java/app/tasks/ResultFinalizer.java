/*
 * When this object is finalized, it passes the wrapped result's d field to the static
 * BasePendingResult.f, then runs Object finalization.
 */
package app.tasks;

import com.google.android.gms.common.api.internal.BasePendingResult;

public final class ResultFinalizer {
    public final BasePendingResult result;

    public ResultFinalizer(BasePendingResult basePendingResult) {
        this.result = basePendingResult;
    }

    @Override
    public final void finalize() throws Throwable {
        BasePendingResult.f(this.result.d);
        super.finalize();
    }
}
