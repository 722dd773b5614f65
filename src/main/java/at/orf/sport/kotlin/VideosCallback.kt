/*
 * Feeds the outcome of a video feed request into MainViewModel, publishing category order, both
 * video lists and their counts on success, and clearing lists and categories otherwise.
 */
package at.orf.sport.kotlin

import model.VideoResponse

import java.time.Instant

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VideosCallback (private val viewModel: MainViewModel) : Callback<VideoResponse> {
  override fun onResponse(call: Call<VideoResponse>, response: Response<VideoResponse>) {
    if (response.raw().isSuccessful) {
      val body = response.body()
      viewModel._bottomVideoCategories.value = body?.categoryOrder
      viewModel._bottomVideoCount.value = body?.bottomVideos?.count()
      viewModel._bottomVideos.value = body?.bottomVideos
      viewModel._topVideoCount.value = body?.topVideos?.count()
      viewModel._topVideos.value = body?.topVideos
      // Only successful responses refresh the timestamp that fetchVideos and checkUpdate compare
      // against the reload time.
      viewModel.videosLastLoad = Instant.now()
    } else {
      // An HTTP error status lands here, while onFailure covers calls that got no response, such
      // as timeouts or cancellation.
      viewModel._bottomVideos.value = null
      viewModel._topVideos.value = null
      viewModel._bottomVideoCategories.value = null
    }
  }

  override fun onFailure(call: Call<VideoResponse>, t: Throwable) {
    viewModel._bottomVideos.value = null
    viewModel._topVideos.value = null
    viewModel._bottomVideoCategories.value = null
  }
}
