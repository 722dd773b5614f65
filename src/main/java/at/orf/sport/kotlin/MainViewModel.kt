/*
 * Holds the app's video and audio data as LiveData and decides when to reload it. fetchVideos and
 * fetchAudios build a Retrofit call on the IO dispatcher, then store and enqueue it on the main
 * thread. VideosCallback and AudioCallback write the results into the internal MutableLiveData
 * fields and stamp the load time. checkUpdate compares those stamps with the reload times.
 */
package at.orf.sport.kotlin

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import at.orf.sport.SportApp

import model.AudioResponse
import model.CollectionPayload
import models.Video
import model.VideoResponse

import java.time.Instant

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call

class MainViewModel (private val mApplication: Application) : AndroidViewModel(mApplication) {

  /**
   * This cast requires the app's Application to be SportApp, which supplies the endpoints used by
   * both fetches.
   */
  private var sportApp : SportApp = mApplication as SportApp

  /**
   * Set only by VideosCallback on success, and null until then.
   */
  internal var videosLastLoad      : Instant? = null
  internal val _bottomVideos       = MutableLiveData<List<Video>?>()
  val bottomVideos: LiveData<List<Video>?> = _bottomVideos
  internal val _bottomVideoCount = MutableLiveData<Int?>()
  var bottomVideoCount: LiveData<Int?> = _bottomVideoCount
  internal val _topVideos = MutableLiveData<List<Video>?>()
  val topVideos: LiveData<List<Video>?> = _topVideos
  internal val _topVideoCount = MutableLiveData<Int?>()
  var topVideoCount: LiveData<Int?> = _topVideoCount
  internal val _bottomVideoCategories = MutableLiveData<List<String>?>()
  val bottomVideoCategories : LiveData<List<String>?> = _bottomVideoCategories
  private var videosRequest : Call<VideoResponse>? = null
  private var videosReloadTime : Int = 5

  internal var audiosLastLoad      : Instant? = null
  internal val _audioCollection    = MutableLiveData<CollectionPayload?>()
  val audioCollection: LiveData<CollectionPayload?> = _audioCollection
  internal val _audioCount         = MutableLiveData<Int?>()
  var audioCount: LiveData<Int?> = _audioCount
  private var audiosRequest        : Call<AudioResponse>? = null
  private var audiosReloadTime     : Int = 5

  /**
   * Returns whole minutes since lastLoad, truncated, so 359 seconds gives 5.
   */
  private fun getLastLoadAgeInMinutes(lastLoad : Instant) : Int {
    return ((Instant.now().toEpochMilli() - lastLoad.toEpochMilli()) / 1000 / 60 ).toInt()
  }

  fun cancelAllRequests () {
    videosRequest?.cancel()
    audiosRequest?.cancel()
  }

  /**
   * Reloads each data set that was never loaded or whose age exceeds its reload time. With 5
   * minutes, an age of 5 does not reload but 6 does.
   */
  fun checkUpdate () {
    val llvl = videosLastLoad
    if (llvl != null) {
      if (llvl != null) {
        if (getLastLoadAgeInMinutes(llvl) > videosReloadTime) {
          fetchVideos (true)
        }
      }
    } else {
      fetchVideos(true)
    }
    val lla = audiosLastLoad
    if (lla != null) {
      if (lla != null) {
        if (getLastLoadAgeInMinutes(lla) > audiosReloadTime) {
          fetchAudios (true)
        }
      }
    } else {
      fetchAudios(true)
    }
  }

  /**
   * Unless forced, this skips the network when audio loaded fewer than audiosReloadTime minutes
   * ago. Any pending call is cancelled first in both cases.
   */
  fun fetchAudios(force: Boolean) {
    audiosRequest?.cancel()
    if (!force && audiosLastLoad != null && getLastLoadAgeInMinutes(audiosLastLoad!!) < audiosReloadTime) {
      // data is still fresh: re-emit the cached value
      _audioCollection.value = _audioCollection.value
      return
    }
    viewModelScope.launch (Dispatchers.IO) {
      // Only the client and call are built on IO; no request is sent until enqueue.
      val call = AudiosApiClient(sportApp.audioCollector).apiService.getCollection(sportApp.audioCollectionId)
      withContext(Dispatchers.Main) {
        // Cancels again because another fetch may have stored a call while this coroutine ran on
        // IO.
        audiosRequest?.cancel()
        audiosRequest = call
        // Retrofit on Android delivers the callback on the main thread, where LiveData values may
        // be set directly.
        call.enqueue(AudioCallback(this@MainViewModel))
      }
    }
  }

  fun fetchVideos (force : Boolean) {
    videosRequest?.cancel()
    if (!force && videosLastLoad != null && getLastLoadAgeInMinutes(videosLastLoad!!) < videosReloadTime) {
      // data is still fresh: re-emit the cached values
      _bottomVideos.value = _bottomVideos.value
      _topVideos.value = _topVideos.value
      _bottomVideoCategories.value = _bottomVideoCategories.value
      return
    }
    viewModelScope.launch (Dispatchers.IO) {
      val call = VideoApiClient(sportApp.videoJsonBaseUrl).apiService.getVideos()
      withContext(Dispatchers.Main) {
        videosRequest?.cancel()
        videosRequest = call
        call.enqueue(VideosCallback(this@MainViewModel))
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    // Cancelling pending calls keeps their callbacks from writing into a cleared view model.
    cancelAllRequests()
  }
}
