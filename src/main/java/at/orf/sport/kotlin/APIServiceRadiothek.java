/*
 * Retrofit service that loads an episode by string guid and an uploaded clip by integer id.
 */
package at.orf.sport.kotlin;

import models.ClipResponse;
import models.EpisodeResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface APIServiceRadiothek {
    @GET("episode/{guid}")
    Call<EpisodeResponse> getEpisode(@Path("guid") String str);

    @GET("upload/{id}")
    Call<ClipResponse> getUpload(@Path("id") int i);
}
