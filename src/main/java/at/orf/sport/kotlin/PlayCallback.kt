package at.orf.sport.kotlin

import models.BroadcastItemResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayCallback(private val fragment: AudiosFragment): Callback<BroadcastItemResponse> {
    override fun onFailure(call: Call<BroadcastItemResponse>, t: Throwable) {
        // A lookup cancelled by a new tile or the close button is no error.
        if (!call.isCanceled) fragment.showPlayError()
    }

    override fun onResponse(call: Call<BroadcastItemResponse>, response: Response<BroadcastItemResponse>) {
        if (response.raw().isSuccessful) {
            // A missing field anywhere along this chain yields a null url, which is still passed
            // to playAudio.
            val url = response.body()?.broadcastItem?.stream?.urls?.progressive

            fragment.playAudio(url)
        } else fragment.showPlayError()

    }
}
