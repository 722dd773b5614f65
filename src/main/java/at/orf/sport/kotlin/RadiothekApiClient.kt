/*
 * Gives access to APIServiceRadiothek through Retrofit, decoding JSON with Gson, over an OkHttp
 * client that logs every body and has a 5-second connect timeout and 10-second read and write
 * timeouts. Nothing Retrofit-related exists until apiService is first read. That read builds
 * Retrofit and then the service once, and throws if baseUrl is malformed or its path lacks a
 * trailing slash.
 */
package at.orf.sport.kotlin

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RadiothekApiClient(val baseUrl: String) {

    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BODY
    }

    private val httpClient = OkHttpClient.Builder().apply {
            addInterceptor(loggingInterceptor)
            connectTimeout(5, TimeUnit.SECONDS)
            readTimeout(10, TimeUnit.SECONDS)
            writeTimeout(10, TimeUnit.SECONDS)
        }.build()

    companion object : SingletonHolder<RadiothekApiClient, String>(::RadiothekApiClient)

    private val retrofitLazy = lazy {
            Retrofit.Builder()
                .client(httpClient)
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .build()
        }

    private val retrofit get() = retrofitLazy.value

    private val apiServiceLazy = lazy {
        retrofit.create(APIServiceRadiothek::class.java)
    }

    val apiService get() = apiServiceLazy.value
}
