/*
 * Feeds the outcome of an audio collection request into MainViewModel's LiveData, publishing count
 * and payload on success and clearing the collection otherwise.
 */
package at.orf.sport.kotlin

import model.AudioResponse

import java.time.Instant

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AudioCallback (private val viewModel : MainViewModel) : Callback<AudioResponse> {
  override fun onResponse(call: Call<AudioResponse>, response: Response<AudioResponse>) {
    if (response.raw().isSuccessful) {
      viewModel._audioCount.value = response.body()?.payload?.content?.items?.count()
      viewModel._audioCollection.value = response.body()?.payload
      // Only successful responses refresh the timestamp, so fetchAudios and checkUpdate measure
      // freshness from the last good load.
      viewModel.audiosLastLoad = Instant.now()
    } else viewModel._audioCollection.value = null
  }

  override fun onFailure(call: Call<AudioResponse>, t: Throwable) {
    viewModel._audioCollection.value = null
  }
}
