/*
 * Retrofit service that looks up a broadcast, returned untyped, or a single broadcast item, each
 * by integer id.
 */
package at.orf.sport.kotlin;

import models.BroadcastItemResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface APIServiceRadimeta {
    /**
     * Retrofit leaves out the items query parameter when bool is null.
     */
    @GET("broadcast/{id}")
    Call<Object> getBroadcast(@Path("id") int i, @Query("items") Boolean bool);

    @GET("broadcastitem/{id}")
    Call<BroadcastItemResponse> getBroadcastItem(@Path("id") int i);
}
