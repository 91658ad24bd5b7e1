/*
 * Lists two settings whose row ids, ITEM_THEME and ITEM_SIGN_OUT, decide what a tap does. Picking
 * a colour stores its ThemeHelper name under THEME_COLOR and recreates this screen, whose
 * ApiActivity.onCreate then applies the new theme; other screens take it when they are created
 * again. Signing out clears the stored credentials and the API's cookies, then replaces the whole
 * task with the login screen.
 */
package br.com.welronor.agendatellme.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.SettingItemAdapter;
import br.com.welronor.agendatellme.util.ThemeHelper;

/**
 * The settings: the theme colour, which every screen takes when it starts again, and signing out.
 */
public class SettingsActivity extends ApiActivity {

    // Read by ThemeHelper
    private static final String THEME_PREFERENCE = "THEME_PREFERENCE";
    /**
     * Key of the chosen colour inside that preference file.
     */
    private static final String THEME_COLOR = "THEME_COLOR";
    // In the order of the labels in R.array.theme_colors
    private static final String[] COLORS = {ThemeHelper.Orange, ThemeHelper.Yellow,
            ThemeHelper.Purple, ThemeHelper.Green, ThemeHelper.Blue, ThemeHelper.Red};

    /**
     * Used as the adapter's row ids; the click listener compares the tapped row's id with
     * ITEM_THEME.
     */
    private static final int ITEM_THEME = 0;
    private static final int ITEM_SIGN_OUT = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SettingItemAdapter adapter = new SettingItemAdapter(this);
        adapter.add(ITEM_THEME, getString(R.string.settings_theme_color));
        adapter.add(ITEM_SIGN_OUT, getString(R.string.settings_sign_out));
        ListView list = findViewById(R.id.list_settings);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id == ITEM_THEME) {
                    chooseThemeColor();
                } else {
                    // Any id other than ITEM_THEME signs out, which with these two rows means
                    // ITEM_SIGN_OUT.
                    signOut();
                }
            }
        });
    }

    private void chooseThemeColor() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.settings_theme_color)
                .setItems(R.array.theme_colors, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped label, so tapping the third label
                        // stores COLORS[2], ThemeHelper.Purple.
                        getSharedPreferences(THEME_PREFERENCE, Context.MODE_PRIVATE).edit()
                                .putString(THEME_COLOR, COLORS[which]).apply();
                        // apply updates the in-memory preferences at once, so the recreated screen
                        // already reads the new colour.
                        recreate();
                    }
                })
                .show();
    }

    private void signOut() {
        credentialsStorage.clear();
        mApi.clearCookies();
        Intent intent = new Intent(this, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK removes every screen of the task, so back cannot
        // return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
