/*
 * Sets up what every screen shares, in a fixed order in onCreate: the saved theme before the
 * framework builds the window, then the subclass's layout, then the API client, Gson and the two
 * stores, then the up arrow and finally the subclass's title. Subclasses supply getLayoutId and
 * may override getSupportHomeAsUp and changeTitle. Their own onCreate runs after all of this, so
 * mApi, gson and the stores are ready there. A subclass that sets notificationReceiver gets it
 * registered in onResume and removed in onPause, and the progress dialog is dismissed on every
 * pause.
 */
package br.com.welronor.agendatellme.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.fcm.Constants;
import br.com.welronor.agendatellme.fcm.LocalBroadcastReceiver;
import br.com.welronor.agendatellme.http.TellMeAPI;
import br.com.welronor.agendatellme.services.DownloadService;
import br.com.welronor.agendatellme.sharedpreferences.LabelResourceStorage;
import br.com.welronor.agendatellme.sharedpreferences.UserCredentialsStorage;
import br.com.welronor.agendatellme.util.ApiHelper;
import br.com.welronor.agendatellme.util.ThemeHelper;

import com.google.gson.Gson;

/**
 * Base of every screen: the school's theme, the layout, the title, the API and the stores, a
 * progress dialog, and the receiver of pushes while the screen is in front.
 */
public abstract class ApiActivity extends AppCompatActivity {

    protected TellMeAPI mApi;
    protected Gson gson;
    protected UserCredentialsStorage credentialsStorage;
    protected LabelResourceStorage resourceStorage;
    /**
     * Null unless a subclass assigns it; the null checks in onResume and onPause make the receiver
     * optional.
     */
    protected LocalBroadcastReceiver notificationReceiver;
    /**
     * Created on the first progressShow and reused for every later one.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the views already
        // built keep the previous theme.
        setAppTheme();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // The API client and the stores get the application context rather than this activity.
        Context appContext = getApplicationContext();
        mApi = new TellMeAPI(appContext);
        gson = new ApiHelper().getGsonInstance();
        credentialsStorage = new UserCredentialsStorage(appContext);
        resourceStorage = new LabelResourceStorage(appContext);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && getSupportHomeAsUp()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Called last, after resourceStorage exists, because overrides such as
        // MediaGalleryActivity's read their title from it.
        changeTitle();
    }

    protected void setAppTheme() {
        setTheme(ThemeHelper.getAppTheme(getActivityContext()));
    }

    protected abstract int getLayoutId();

    /**
     * Whether the action bar shows the up arrow: by default when another screen opened this one.
     */
    protected boolean getSupportHomeAsUp() {
        // isTaskRoot is false when an activity of this task sits below, so a timeline opened from
        // the main menu shows the arrow and the main menu does not.
        return !isTaskRoot();
    }

    /**
     * Screens with a title of their own set it here.
     */
    protected void changeTitle() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (notificationReceiver != null) {
            // Registered only while the screen is in front; onPause undoes it, so a screen in the
            // background gets no ACTION_NOTIFICATION broadcasts.
            LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver,
                    new IntentFilter(Constants.ACTION_NOTIFICATION));
        }
    }

    @Override
    protected void onPause() {
        if (notificationReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        }
        // Dismissed here so no dialog outlives the visible screen, even when a request's onFinish
        // has not run yet.
        progressDismiss();
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow behaves as back and returns to the screen below, instead of starting a
            // new copy of a parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the adapter's rows, one under another, in the screen's recycler_view.
     */
    protected RecyclerView showList(RecyclerView.Adapter adapter) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The view is returned so callers can attach a LoadMoreScrollListener, which casts to this
        // LinearLayoutManager.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    public ApiActivity getActivityContext() {
        return this;
    }

    /**
     * The intent's text extra, or null.
     */
    public String getStringExtras(String key) {
        Bundle extras = getIntent().getExtras();
        return extras == null ? null : extras.getString(key);
    }

    public void progressShow() {
        if (progressDialog == null) {
            // Not cancelable, so the dialog stays up until progressDismiss runs, as the request
            // handlers do in onFinish.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(false);
        }
        // Showing a dialog on a finishing activity would attach a window to a screen that is going
        // away.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void progressDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void openWebView(String url) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    public void openImageGallery(String fileName, String url) {
        Intent intent = new Intent(this, MediaGalleryDetailActivity.class);
        intent.putExtra(MediaGalleryDetailActivity.EXTRA_FILENAME, fileName);
        intent.putExtra(MediaGalleryDetailActivity.EXTRA_URL, url);
        startActivity(intent);
    }

    public void startDownload(String url, String fileName) {
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra(DownloadService.DOWNLOAD_URL_MESSAGE, url);
        intent.putExtra(DownloadService.DOWNLOAD_FILE_NAME, fileName);
        startService(intent);
    }
}
