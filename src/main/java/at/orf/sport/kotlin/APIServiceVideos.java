/*
 * Retrofit service that loads the front-page video list from one fixed JSON path.
 */
package at.orf.sport.kotlin;

import model.VideoResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface APIServiceVideos {
    @GET("nsrGetFrontPageVideos.json")
    Call<VideoResponse> getVideos();
}
