/*
 * Builds the home menu. Each addMenuItem call records a SchoolFunctionalities code both as the row
 * id in menuAdapter and as the key of its target screen in screens. A tap reads the row id back,
 * looks up that screen and starts it with the code in EXTRA_FUNCTIONALITY, which lets one screen
 * serve two entries. onCreate also loads the banner and hands the API and the application context
 * to TellmeNotificationRegister.
 */
package br.com.welronor.agendatellme.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import br.com.welronor.agendatellme.R;
import br.com.welronor.agendatellme.adapters.SettingItemAdapter;
import br.com.welronor.agendatellme.entities.SchoolFunctionalities;
import br.com.welronor.agendatellme.fcm.TellmeNotificationRegister;
import br.com.welronor.agendatellme.util.BannerHelper;

/**
 * The home: a menu of the school's functionalities that have a screen, each row's id being its
 * SchoolFunctionalities code.
 */
public class MainActivity extends ApiActivity {

    /**
     * OpinionPollActivity reads this same key, written there as a literal, to choose its title.
     */
    public static final String EXTRA_FUNCTIONALITY = "Functionality";

    /**
     * Maps functionality code to screen class; the int-keyed SparseArray avoids boxing the keys.
     */
    private final SparseArray<Class<?>> screens = new SparseArray<>();
    private SettingItemAdapter menuAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        menuAdapter = new SettingItemAdapter(this);
        ListView menu = findViewById(R.id.list_menu);
        menu.setAdapter(menuAdapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is the functionality code given to menuAdapter.add, so the cast
                // recovers it; position is not used.
                openFunctionality((int) id);
            }
        });
        // Must come after menuAdapter is created, since addMenuItem fills it.
        addMenuItems();

        new BannerHelper(this, findViewById(R.id.image_banner), mApi).loadBanner();
        new TellmeNotificationRegister(mApi, getApplicationContext()).register();
    }

    private void addMenuItems() {
        addMenuItem(SchoolFunctionalities.Routine, R.string.menu_routine, DailyRoutineActivity.class);
        addMenuItem(SchoolFunctionalities.Coord, R.string.menu_coord, CoordinatorReportActivity.class);
        addMenuItem(SchoolFunctionalities.Teacher, R.string.menu_teacher, TeacherReportActivity.class);
        addMenuItem(SchoolFunctionalities.Absence, R.string.menu_absence, AbsenceReportActivity.class);
        addMenuItem(SchoolFunctionalities.OpinionPoll, R.string.title_activity_opinion_poll, OpinionPollActivity.class);
        // Same screen as OpinionPoll; only the extra differs, and OpinionPollActivity picks the
        // daily title from it.
        addMenuItem(SchoolFunctionalities.DailyPoll, R.string.title_activity_daily_poll, OpinionPollActivity.class);
        addMenuItem(SchoolFunctionalities.Entradasaida, R.string.menu_check_in, CheckInActivity.class);
        addMenuItem(SchoolFunctionalities.Notas, R.string.menu_report_card, ReportCardActivity.class);
        addMenuItem(SchoolFunctionalities.Media, R.string.menu_media, MediaGalleryActivity.class);
        addMenuItem(SchoolFunctionalities.Configuracao, R.string.menu_settings, SettingsActivity.class);
    }

    private void addMenuItem(int functionality, int textId, Class<?> screen) {
        screens.put(functionality, screen);
        menuAdapter.add(functionality, getString(textId));
    }

    private void openFunctionality(int functionality) {
        Intent intent = new Intent(this, screens.get(functionality));
        intent.putExtra(EXTRA_FUNCTIONALITY, functionality);
        startActivity(intent);
    }
}
