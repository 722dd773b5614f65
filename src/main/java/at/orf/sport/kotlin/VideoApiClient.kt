/*
 * Builds a Retrofit service for the video feed at a given base URL. It uses OkHttp with full body
 * logging and 10-second timeouts, and Gson for JSON. The Retrofit instance and service are created
 * lazily on first access of apiService.
 */
package at.orf.sport.kotlin

import com.google.gson.Gson

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class VideoApiClient (val baseUrl: String) {

  private val loggingInterceptor = HttpLoggingInterceptor().apply {
    level = HttpLoggingInterceptor.Level.BODY
  }

  private val httpClient: OkHttpClient = OkHttpClient.Builder()
    .addInterceptor(loggingInterceptor)
    .connectTimeout(10, TimeUnit.SECONDS)
    .readTimeout(10, TimeUnit.SECONDS)
    .writeTimeout(10, TimeUnit.SECONDS)
    .build()

  private val retrofit: Retrofit by lazy {
    val gson = Gson()
    Retrofit.Builder()
      .client(httpClient)
      .baseUrl(baseUrl)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .build()
  }

  val apiService: APIServiceVideos by lazy { retrofit.create(APIServiceVideos::class.java) }

  /**
   * getInstance returns the client made by its first call, whatever base URL later calls pass.
   */
  companion object : SingletonHolder<VideoApiClient, String>(::VideoApiClient)
}
