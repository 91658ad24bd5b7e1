/*
 * Shows a banner image in the given ImageView, reusing the banner kept in BannerStorage while its
 * time window lasts and asking the API for a new one otherwise. loadBanner consults storage first,
 * which also starts the image load, and calls the API only when no image URL is stored or the
 * window has passed. A successful reply is stored, loaded and shown; a reply that parses to null,
 * or a failure, clears storage and hides the view. Tapping the banner opens its link, taken from
 * storage or fetched once by track id and then cached. The view starts hidden and becomes visible
 * only through showBanner.
 */
package br.com.welronor.agendatellme.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import br.com.welronor.agendatellme.activities.ApiActivity;
import br.com.welronor.agendatellme.components.ProgressDrawable;
import br.com.welronor.agendatellme.entities.Banner;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.http.async.AsyncHttpResponseHandler;
import br.com.welronor.agendatellme.sharedpreferences.BannerStorage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class BannerHelper {
    private final ApiActivity mActivity;
    private final TellMeAPI mApi;
    private final ImageView imageView;
    private final BannerStorage bannerStorage;
    private final ProgressDrawable progress;
    private final Gson gson;
    /**
     * Density bucket from 1 to 4 sent with the banner request, computed once at construction.
     */
    private final int densityBanner;

    public BannerHelper(ApiActivity activity,
                        ImageView imageView,
                        TellMeAPI api) {

        mActivity = activity;
        mApi = api;
        Context context = mActivity.getApplicationContext();

        this.imageView = imageView;
        bannerStorage = new BannerStorage(context);
        progress = new ProgressDrawable(context);
        gson = new ApiHelper().getGsonInstance();
        densityBanner = getBannerDensity();

        // Hidden until a banner is confirmed, either still valid in storage or returned by the
        // API.
        imageView.setVisibility(View.GONE);

        // The callbacks check this reference and return early when the activity has been cleared
        // or is finishing.
        final WeakReference<ApiActivity> activityRef = new WeakReference<>(mActivity);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long trackId = bannerStorage.getTrackId();

                // A track id of 0 is treated as no banner, so the tap does nothing.
                if(trackId == 0) {
                    return;
                }

                String linkUrl = bannerStorage.getLinkUrl();

                // A link cached from an earlier tap opens without a request.
                if(!TextUtils.isEmpty(linkUrl)) {
                    openLinkUrl(linkUrl);
                    return;
                }

                mApi.get("v2/Banner/getLinkUrl?trackId="+trackId, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        if(activityRef.get() == null || activityRef.get().isFinishing()) {
                            return;
                        }

                        // The body is parsed as a JSON string, then cached so later taps skip the
                        // request.
                        String linkUrl = gson.fromJson(response, new TypeToken<String>(){}.getType());

                        if(TextUtils.isEmpty(linkUrl)) {
                            return;
                        }

                        bannerStorage.setLinkUrl(linkUrl);
                        openLinkUrl(linkUrl);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        if(activityRef.get() == null || activityRef.get().isFinishing()) {
                            return;
                        }

                        Log.d("BANNER", content, error);
                    }
                });
            }
        });
    }

    /**
     * Maps display density to a bucket with strict thresholds: 3.5 gives 4, 2.625 gives 3, exactly
     * 2.0 gives 2, and anything up to 1.0 gives 1.
     */
    private int getBannerDensity() {
        float screenDensity = DeviceDimensionsHelper.getDisplayDensity(mActivity);

        if(screenDensity > 3F) {
            return 4;
        }

        if(screenDensity > 2F) {
            return 3;
        }

        if(screenDensity > 1F) {
            return 2;
        }

        return 1;
    }

    public void loadBanner() {
        // checkStorage has already started loading any stored image, so a stale image sits in the
        // view while checkApi fetches a replacement.
        boolean wasChecked = checkStorage();

        if(wasChecked) {
            showBanner();
        } else {
            checkApi();
        }
    }

    /**
     * Returns true only when an image URL is stored and its time window has not passed; the stored
     * image is loaded even when the window has expired.
     */
    private boolean checkStorage() {
        String imageUrl = bannerStorage.getImageUrl();

        if(imageUrl == null) {
            return false;
        }

        loadImage(imageUrl);

        //Verifica se é a hora de atualizar o banner
        Calendar now = Calendar.getInstance();
        long previous = bannerStorage.getLastTime();
        // Elapsed milliseconds since the stored last time are compared with the stored banner
        // time: with a time of 3600000, a check 1800000 ms later is within the window, so no
        // request is made.
        return now.getTimeInMillis()-previous <= bannerStorage.getBannerTime();
    }

    private void loadImage(String bannerImageUrl) {
        // The helper holds its activity, so a reply after the screen closed still finds it: a
        // destroyed activity can start no load, and the stored banner waits for the next screen.
        if (mActivity.isDestroyed()) {
            return;
        }
        GlideApp.with(mActivity)
                .load(Uri.parse(bannerImageUrl))
                .placeholder(progress.getCircular())
                .fitCenter()
                .into(imageView);
    }

    /**
     * UriBuilder turns the link into a URI, which is handed to whatever app handles ACTION_VIEW.
     */
    private void openLinkUrl(String linkUrl) {
        Uri uri = UriBuilder.buildUriForIntent(linkUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }

    private void checkApi() {
        final WeakReference<ApiActivity> activityRef = new WeakReference<>(mActivity);

        mApi.get("v2/Banner/getMobile?density="+densityBanner, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                // Only a cleared reference is checked here; loadImage separately skips a destroyed
                // activity.
                if(activityRef.get() == null) {
                    return;
                }

                Banner banner = gson.fromJson(content, new TypeToken<Banner>(){}.getType());

                // A reply that parses to null drops the stored banner and hides the view.
                if(banner == null) {
                    clearBanner();
                    return;
                }

                // Storing first lets the next loadBanner reuse this banner and lets taps find its
                // track id.
                bannerStorage.setBanner(banner.trackId, banner.imageUrl, banner.time);
                loadImage(banner.imageUrl);
                showBanner();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if(activityRef.get() == null) {
                    return;
                }

                Log.d("BANNER", content, error);
                clearBanner();
            }
        });
    }

    /**
     * Shared by the failure path and the null-banner path.
     */
    private void clearBanner() {
        bannerStorage.clear();
        hideBanner();
    }

    private void showBanner() {
        imageView.setVisibility(View.VISIBLE);
    }

    private void hideBanner() {
        imageView.setVisibility(View.GONE);
    }
}
