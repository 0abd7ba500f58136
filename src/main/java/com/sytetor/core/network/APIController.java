/*
 * Supplies the app's network calls through a single lazily created instance whose two Retrofit
 * service interfaces are built from clients the parent constructor prepares. Feed methods hand a
 * URL straight to the XML interface and return RxJava streams. The track history URL comes from
 * RadioStationHelper, and the parsed listing is rewrapped as a TrackListResponse. Shout-out upload
 * posts a multipart form with a fixed description. The iTunes lookup runs synchronously and turns
 * any thrown exception into null.
 */
package com.sytetor.core.network;

import com.sytetor.core.R;
import com.sytetor.core.models.TrackListResponse;
import com.sytetor.core.network.response.itunes.ItunesSearchResponse;
import com.sytetor.core.network.response.podcasts.PodCastListResponse;
import com.sytetor.core.network.response.track_list.TrackListing;
import com.sytetor.core.network.response.youtube.YouTubeFeedResponse;
import com.sytetor.core.services.RadioStationHelper;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

import timber.log.Timber;

public class APIController extends CoreAPIController {

    /**
     * Set on the first getInstance call and reused afterwards.
     */
    private static APIController mInstance;

    /**
     * Built from the Gson-backed Retrofit and used for the shout-out upload and the iTunes search.
     */
    protected API mJsonApi;

    /**
     * Built from the non-strict SimpleXML Retrofit, so unknown elements in the feeds are ignored
     * rather than failing the parse.
     */
    protected XmlAPI mXmlApi;

    /**
     * Private so instances come only from getInstance; the implicit parent constructor builds both
     * Retrofit objects and then calls initApis.
     */
    private APIController() {
    }

    @Override
    protected void initApis() {
        // Runs from the CoreAPIController constructor, before this class's own constructor body.
        // mJsonApi and mXmlApi must keep no field initializer, or that initializer would run
        // afterwards and overwrite the instance created here.
        mJsonApi = mRetrofitForJson.create(API.class);
        mXmlApi = mRetrofitForXml.create(XmlAPI.class);
    }

    /**
     * The station's XML feeds, each at the absolute URL given.
     */
    public interface XmlAPI {
        @GET
        Observable<TrackListing> getTrackListing(@Url String url);

        @GET
        Observable<PodCastListResponse> getPodcasts(@Url String url);

        @GET
        Observable<YouTubeFeedResponse> getYoutubeList(@Url String url);
    }

    public interface API {

        /**
         * Name of the multipart form part that carries the description text.
         */
        String FIELD_DESCRIPTION = "description";

        /**
         * The file part needs no name here because createFormData already gives it the form name
         * "file".
         */
        @Multipart
        @POST
        Single<ResponseBody> postShoutOut(@Url String url, @Part(FIELD_DESCRIPTION) RequestBody description, @Part MultipartBody.Part file);

        @GET("https://itunes.apple.com/search")
        Call<ItunesSearchResponse> getCurrentTrack(@Query("term") String songArtist);
    }

    @Override
    public Observable<PodCastListResponse> getPodcasts(String podcastRssUrl) {
        return mXmlApi.getPodcasts(podcastRssUrl);
    }

    @Override
    public Observable<TrackListResponse> getTrackListing() {
        // The history URL is read when this method is called, not when the Observable is
        // subscribed, and the map flattens the listing through getTrackList.
        return mXmlApi.getTrackListing(RadioStationHelper.getInstance().getSongHistoryUrl())
                .map(listing -> new TrackListResponse(listing.getTrackList()));
    }

    @Override
    public Observable<YouTubeFeedResponse> getYoutubeList(String channelId) {
        // The argument itself becomes the request URL, resolved against the base URL if it is
        // relative.
        return mXmlApi.getYoutubeList(channelId);
    }

    @Override
    protected String getBaseUrl() {
        // Called from the parent constructor before this object's fields are set, which is why it
        // only returns a constant.
        return "https://radio-station.example/";
    }


    @Override
    public Single<ResponseBody> postShoutOutAudioFile(File audioFile) {

        // The part's content type is fixed to video/mp4, whatever the file's actual format.
        RequestBody fileDetails = RequestBody.create(MediaType.parse("video/mp4"), audioFile);
        RequestBody description = RequestBody.create(MultipartBody.FORM, "shout out audio file");

        // The upload URL is a string resource read through the application context captured by the
        // parent constructor.
        return mJsonApi.postShoutOut(
                mAppContext.getString(R.string.shoutout_upload_url),
                description,
                MultipartBody.Part.createFormData("file", audioFile.getName(), fileDetails));
    }

    @Override
    public Response<ItunesSearchResponse> getItunesInfo(String songArtistQuery) {
        try {
            Timber.d("searchTerm:" + songArtistQuery);
            // execute blocks the calling thread. An HTTP error status does not throw; it comes
            // back as a Response whose isSuccessful is false.
            return mJsonApi.getCurrentTrack(songArtistQuery).execute();
        } catch (Exception e) {
            e.printStackTrace();
            // Any I/O or conversion failure ends here, so callers must handle a null response.
            return null;
        }
    }

    public static APIController getInstance() {
        if (mInstance == null) {
            mInstance = new APIController();
        }
        return mInstance;
    }

}
