package at.orf.sport.kotlin

import models.ClipResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ClipCallback(private val fragment: AudiosFragment) : Callback<ClipResponse>{
    override fun onFailure(call: Call<ClipResponse>, t: Throwable) {
        // A lookup cancelled by a new tile or the close button is no error.
        if (!call.isCanceled) fragment.showPlayError()
    }

    override fun onResponse(call: Call<ClipResponse>, response: Response<ClipResponse>) {
        if (response.raw().isSuccessful) {
            // Only the first enclosure is used; an empty list or any missing field gives a null
            // url.
            val url = response.body()?.payload?.enclosures?.firstOrNull()?.url

            fragment.playAudio(url)
        } else fragment.showPlayError()
    }
}
