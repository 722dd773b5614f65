/*
 * Retrofit service that fetches one audio collection by integer id as an AudioResponse.
 */
package at.orf.sport.kotlin;

import model.AudioResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface APIServiceAudios {
    @GET("collections/{id}")
    Call<AudioResponse> getCollection(@Path("id") int i);
}
