/*
 * Builds the shared HTTP stack for the network controllers. A single OkHttp client logs headers
 * and, when external storage is writable, caches responses there. Two Retrofit instances share
 * that client and base URL and differ only in their converter, non-strict SimpleXML or Gson. The
 * constructor ends by calling initApis so subclasses can create their service interfaces once both
 * Retrofit objects exist.
 */
package com.sytetor.core.network;

import android.content.Context;

import com.sytetor.core.SyteTorApp;
import com.sytetor.core.models.TrackListResponse;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;
import com.sytetor.core.network.response.podcasts.PodCastListResponse;
import com.sytetor.core.network.response.youtube.YouTubeFeedResponse;
import com.sytetor.core.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public abstract class CoreAPIController {

    protected Retrofit mRetrofitForXml;
    protected Retrofit mRetrofitForJson;

    protected Context mAppContext;

    protected CoreAPIController() {

        // Kept for subclasses, for example to read string resources.
        mAppContext = SyteTorApp.getContext();

        // Stays null when storage isn't writable, and passing null to the builder leaves the
        // client without a disk cache.
        Cache cache = null;
        if (FileUtils.isExternalStorageWritable()) {
            File cacheLocation = FileUtils.getExternalFolderForStorage();
            cache = new Cache(cacheLocation, CACHE_SIZE);
        }

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // HEADERS logs request and response lines and headers but no bodies.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .cache(cache)
                .build();

        Serializer serializer = new Persister(new AnnotationStrategy());
        // getBaseUrl is called virtually here, so an override runs before its subclass's fields
        // are initialized. Retrofit rejects a base URL whose path does not end in "/".
        mRetrofitForXml = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(SimpleXmlConverterFactory.createNonStrict(serializer))
                .build();

        mRetrofitForJson = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(getBaseUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // Must come last: subclasses call create on both Retrofit fields, which would still be
        // null any earlier.
        initApis();
    }

    protected String getBaseUrl() {
        return "https://playlist-service.example/";
    }

    protected abstract void initApis();

    public abstract Observable<PodCastListResponse> getPodcasts(String podcastRssUrl);
    public abstract Observable<TrackListResponse> getTrackListing();
    public abstract Observable<YouTubeFeedResponse> getYoutubeList(String channelId);
    public abstract Single<ResponseBody> postShoutOutAudioFile(File audioFile);
    public abstract Response<ItunesSearchResponse> getItunesInfo(String songArtistQuery);

    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes, the upper bound OkHttp keeps on disk.
     */
    private final static int CACHE_SIZE = 4 * 1024 * 1024;
}
