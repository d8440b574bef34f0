/*
 * Builds the network objects in one chain. A bare OkHttpClient feeds the token-free Retrofit,
 * which TokenAuthenticator uses for its refresh call; TokenManager and that authenticator feed the
 * token-carrying OkHttpClient, whose Retrofit backs almost every backend API interface. Each
 * binding is a singleton in the app component, so the app shares one instance of each. Photon
 * geocoding gets a separate Retrofit on its own base URL. The createManual functions rebuild the
 * same chain by calling these provider functions directly, for code that cannot be injected.
 */
package com.velnovan.app.core.di

import android.content.Context
import com.velnovan.app.core.auth.TokenAuthenticator
import com.velnovan.app.core.auth.TokenManager
import com.velnovan.app.core.data.network.api.AnnouncementApi
import com.velnovan.app.core.data.network.api.AuthApi
import com.velnovan.app.core.data.network.api.BadgeApi
import com.velnovan.app.core.data.network.api.DispatchApi
import com.velnovan.app.core.data.network.api.EventsApi
import com.velnovan.app.core.data.network.api.HeartbeatApi
import com.velnovan.app.core.data.network.api.OfflineMapApi
import com.velnovan.app.core.data.network.api.SquadApi
import com.velnovan.app.core.data.network.api.TrackApi
import com.velnovan.app.core.data.network.api.UserAdminApi
import com.velnovan.app.core.data.network.api.geocoding.GeocodingApi
import com.velnovan.app.core.data.network.api.valhalla.ValhallaApi
import com.velnovan.app.core.data.repository.AdminEventApi
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Two clients reach the backend: the basic one (login, register, refresh, password reset) and the
 * authenticated one, which adds the bearer token and refreshes it on a 401 through
 * TokenAuthenticator. The base URL is the backend's; the JVM property [API_BASE_URL_PROPERTY]
 * replaces it whole (e.g. to point runs and tests at this machine).
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /** JVM system property that replaces the backend base URL (with its trailing '/'). */
    const val API_BASE_URL_PROPERTY = "velnovan.api.baseUrl"

    /** JVM system property that replaces the Photon geocoder base URL (with its trailing '/'). */
    const val PHOTON_BASE_URL_PROPERTY = "velnovan.photon.baseUrl"

    /**
     * Used when the property is unset. Retrofit rejects a base URL whose path does not end in '/',
     * so an override must keep that slash.
     */
    const val DEFAULT_API_BASE_URL = "https://api-host.example/api/"
    /**
     * Fallback for the geocoder when its property is unset.
     */
    const val DEFAULT_PHOTON_BASE_URL = "https://photon.komoot.io/"

    /** Read on every build, so a property set before the graph is created takes effect. */
    val apiBaseUrl: String
        get() = System.getProperty(API_BASE_URL_PROPERTY) ?: DEFAULT_API_BASE_URL

    /**
     * Same lookup as apiBaseUrl, read when provideGeocodingApi runs.
     */
    val photonBaseUrl: String
        get() = System.getProperty(PHOTON_BASE_URL_PROPERTY) ?: DEFAULT_PHOTON_BASE_URL

    /**
     * No interceptor and no authenticator, so a 401 on this client comes back as is. This is what
     * keeps a failed refresh from starting another refresh.
     */
    @Provides
    @Singleton
    @BasicOkHttpClient
    fun provideBasicOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().build()
    }

    /** The app's backend over [okHttpClient], with Gson. */
    private fun backendRetrofit(okHttpClient: OkHttpClient): Retrofit = Retrofit.Builder()
        .baseUrl(apiBaseUrl)
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    /**
     * Retrofit without the token: it carries the calls made before a session exists and the
     * refresh call of TokenAuthenticator.
     */
    @Provides
    @Singleton
    @AuthRetrofit
    fun provideAuthRetrofit(@BasicOkHttpClient okHttpClient: OkHttpClient): Retrofit {
        // Shares backendRetrofit with the authenticated Retrofit, so both use the same base URL
        // and converter.
        return backendRetrofit(okHttpClient)
    }

    /**
     * The authenticator gets the token-free Retrofit, so its own refresh request carries no bearer
     * header and is not routed back through itself.
     */
    @Provides
    @Singleton
    fun provideTokenAuthenticator(
        tokenManager: TokenManager,
        @AuthRetrofit retrofit: Retrofit,
    ): TokenAuthenticator {
        return TokenAuthenticator(tokenManager, retrofit)
    }

    /**
     * The token is read for every request, so a login or refresh applies to the next call. With
     * no token the request goes out without an Authorization header.
     */
    @Provides
    @Singleton
    @AuthenticatedOkHttpClient
    fun provideAuthenticatedOkHttpClient(
        tokenManager: TokenManager,
        tokenAuthenticator: TokenAuthenticator,
    ): OkHttpClient {
        // The interceptor runs on every outgoing request. The authenticator runs only after a 401
        // response comes back.
        return OkHttpClient.Builder()
            .addInterceptor { chain ->
                val token = tokenManager.getAccessToken()
                // A null, empty or whitespace-only token all leave the request unchanged.
                val request = if (token.isNullOrBlank()) {
                    chain.request()
                } else {
                    // header() replaces any Authorization value already on the request instead of
                    // adding a second one.
                    chain.request().newBuilder()
                        .header("Authorization", "Bearer $token")
                        .build()
                }
                // Proceeds with either the original request or the rebuilt one.
                chain.proceed(request)
            }
            .authenticator(tokenAuthenticator)
            .build()
    }

    /**
     * Same builder as the auth Retrofit; only the client differs.
     */
    @Provides
    @Singleton
    @AuthenticatedRetrofit
    fun provideAuthenticatedRetrofit(@AuthenticatedOkHttpClient okHttpClient: OkHttpClient): Retrofit {
        return backendRetrofit(okHttpClient)
    }

    /**
     * Two AuthApi bindings exist, told apart only by qualifier. This one uses the token-free
     * client, for calls made before a session exists.
     */
    @Provides
    @Singleton
    @AuthRetrofit
    fun provideAuthApi(@AuthRetrofit retrofit: Retrofit): AuthApi {
        return retrofit.create(AuthApi::class.java)
    }

    /**
     * This AuthApi sends the bearer token and gets TokenAuthenticator's 401 handling.
     */
    @Provides
    @Singleton
    @AuthenticatedRetrofit
    fun providePrivateAuthApi(@AuthenticatedRetrofit retrofit: Retrofit): AuthApi {
        return retrofit.create(AuthApi::class.java)
    }

    /**
     * This provider and the ones below up to the geocoder all create proxies on the authenticated
     * Retrofit, so every call carries the current token.
     */
    @Provides
    @Singleton
    fun provideSquadApi(@AuthenticatedRetrofit retrofit: Retrofit): SquadApi {
        return retrofit.create(SquadApi::class.java)
    }

    @Provides
    @Singleton
    fun provideBadgeApi(@AuthenticatedRetrofit retrofit: Retrofit): BadgeApi {
        return retrofit.create(BadgeApi::class.java)
    }

    @Provides
    @Singleton
    fun provideAdminEventApi(@AuthenticatedRetrofit retrofit: Retrofit): AdminEventApi {
        return retrofit.create(AdminEventApi::class.java)
    }

    @Provides
    @Singleton
    fun provideAnnouncementApi(@AuthenticatedRetrofit retrofit: Retrofit): AnnouncementApi {
        return retrofit.create(AnnouncementApi::class.java)
    }

    @Provides
    @Singleton
    fun provideDispatchApi(@AuthenticatedRetrofit retrofit: Retrofit): DispatchApi {
        return retrofit.create(DispatchApi::class.java)
    }

    @Provides
    @Singleton
    fun provideEventsApi(@AuthenticatedRetrofit retrofit: Retrofit): EventsApi {
        return retrofit.create(EventsApi::class.java)
    }

    @Provides
    @Singleton
    fun provideOfflineMapApi(@AuthenticatedRetrofit retrofit: Retrofit): OfflineMapApi {
        return retrofit.create(OfflineMapApi::class.java)
    }

    /**
     * Valhalla calls go to the backend base URL with the token, not to a separate host.
     */
    @Provides
    @Singleton
    fun provideValhallaApi(@AuthenticatedRetrofit retrofit: Retrofit): ValhallaApi {
        return retrofit.create(ValhallaApi::class.java)
    }

    @Provides
    @Singleton
    fun provideHeartbeatApi(@AuthenticatedRetrofit retrofit: Retrofit): HeartbeatApi {
        return retrofit.create(HeartbeatApi::class.java)
    }

    @Provides
    @Singleton
    fun provideUserAdminApi(@AuthenticatedRetrofit retrofit: Retrofit): UserAdminApi {
        return retrofit.create(UserAdminApi::class.java)
    }

    /**
     * Photon is a public service: its own Retrofit, without the backend's token.
     */
    @Provides
    @Singleton
    fun provideGeocodingApi(): GeocodingApi {
        // No client is set, so Retrofit builds a default OkHttpClient, with no interceptor and no
        // authenticator, and no token is sent.
        return Retrofit.Builder()
            .baseUrl(photonBaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(GeocodingApi::class.java)
    }

    // ── Outside the graph (workers and services built by the system) ─────────────────────────

    fun createManualTrackApi(context: Context): TrackApi =
        createManualRetrofit(context).create(TrackApi::class.java)

    /**
     * Each createManual call builds a new TokenManager, new clients and a new Retrofit, and
     * nothing is shared between calls or with the graph.
     */
    fun createManualAuthApi(context: Context): AuthApi =
        createManualRetrofit(context).create(AuthApi::class.java)

    fun createManualBadgeApi(context: Context): BadgeApi =
        createManualRetrofit(context).create(BadgeApi::class.java)

    fun createManualHeartbeatApi(context: Context): HeartbeatApi =
        createManualRetrofit(context).create(HeartbeatApi::class.java)

    /**
     * The same chain as the graph's authenticated Retrofit, on a TokenManager of its own: it reads
     * the tokens the app saved and attaches the bearer token itself.
     */
    private fun createManualRetrofit(context: Context): Retrofit {
        // The application context is used, so the TokenManager does not keep a reference to the
        // activity or service context passed in.
        val tokenManager = TokenManager(context.applicationContext)
        // Called as plain functions, so @Singleton has no effect here and every object in this
        // chain is new.
        val authenticator = provideTokenAuthenticator(
            tokenManager,
            provideAuthRetrofit(provideBasicOkHttpClient()),
        )
        // Same order as the graph: TokenManager and authenticator, then the authenticated client,
        // then its Retrofit.
        return provideAuthenticatedRetrofit(provideAuthenticatedOkHttpClient(tokenManager, authenticator))
    }
}
