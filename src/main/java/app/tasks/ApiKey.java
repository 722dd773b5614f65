/*
 * Hash-map key pairing an ApiDescriptor with a string key. The hash is computed once in the
 * constructor from api, the shared DefaultOptions.INSTANCE and key. equals compares api and key
 * through Equality.equal; the options term compares the singleton with itself and adds nothing.
 */
package app.tasks;

import app.api.ApiDescriptor;
import app.internal.DefaultOptions;
import app.internal.Equality;

import java.util.Arrays;

public final class ApiKey<O> {
    public final int hash;
    public final ApiDescriptor<O> api;
    public final String key;

    public ApiKey(ApiDescriptor api, String str) {
        this.api = api;
        this.key = str;
        this.hash = Arrays.hashCode(new Object[]{api, DefaultOptions.INSTANCE, str});
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ApiKey)) {
            return false;
        }
        ApiKey apiKey = (ApiKey) obj;
        return Equality.equal(this.api, apiKey.api) && Equality.equal(DefaultOptions.INSTANCE, DefaultOptions.INSTANCE) && Equality.equal(this.key, apiKey.key);
    }

    @Override
    public final int hashCode() {
        return this.hash;
    }
}
