/*
 * Robolectric tests for SearchActivity, the app list. setUp registers four launchable apps with
 * mixed-case labels, and the list shows them together with an "Apex Battery Saver" entry that the
 * activity adds itself. rows renders every adapter row to read its text, and tap clicks a row by
 * position in the current, possibly filtered, list. The tests cover sorting, filtering by the
 * search bar, launching, backup on long press, the search bar background chosen from the "Switch"
 * preferences, and returning a package when the activity is started for a result.
 */
package com.tallerel.launcherwithcamera.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

/** Drives the app list: sorted launchable apps, search filter, tap to pick or launch, long press, search bar style. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // Labels with mixed case check that sorting ignores case; each package name is the
        // lowercased label, for example com.example.zeta.
        for (String name : new String[] {"beta", "Zeta", "Alpha", "gamma"}) {
            ComponentName c = new ComponentName("com.example." + name.toLowerCase(), "Main");
            pm.addActivityIfNotPresent(c).nonLocalizedLabel = name;
            IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
            f.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(c, f);
        }
    }

    /**
     * Passing a null convertView makes the adapter build a fresh row each time; each row is
     * expected to be a TextView.
     */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.app_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return names;
    }

    private static void tap(Activity a, int position) {
        shadowOf((ListView) a.findViewById(R.id.app_list)).performItemClick(position);
    }

    /** Apps are listed by name ignoring case, the search bar filters them, a tap launches and a long press backs up. */
    @Test
    public void listsSortedAppsFiltersLaunchesAndBacksUp() {
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Case is ignored, so "beta" sorts before "Zeta" and "Alpha" before "Apex Battery Saver".
        assertEquals("[Alpha, Apex Battery Saver, beta, gamma, Zeta]", rows(a).toString());
        EditText bar = a.findViewById(R.id.search_bar);
        // "TA" matches "beta" and "Zeta" regardless of case, so after filtering, position 1 is
        // Zeta.
        bar.setText("TA");
        assertEquals("[beta, Zeta]", rows(a).toString());
        tap(a, 1);
        assertEquals("com.example.zeta", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        ListView list = a.findViewById(R.id.app_list);
        // populateItems creates the ListView's child views so that getChildAt(0), the filtered row
        // for beta, exists to be long-pressed.
        shadowOf(list).populateItems();
        list.getChildAt(0).performLongClick();
        Intent backup = shadowOf(a).getNextStartedActivity();
        assertEquals(AppBackupActivity.class.getName(), backup.getComponent().getClassName());
        assertEquals("com.example.beta", backup.getStringExtra("packagename"));
        bar.setText("");
        assertEquals(5, rows(a).size());
        // With no "Switch" value stored, the bar is half-transparent white.
        assertEquals(0x80FFFFFF, ((ColorDrawable) bar.getBackground()).getColor());
    }

    /** Started for a result, a tap returns the package and finishes; the opaque bar setting shows. */
    @Test
    public void tapForResultReturnsPackage() {
        RuntimeEnvironment.getApplication().getSharedPreferences("Switch", 0).edit()
                .putBoolean("isSearchBarBlur", false).commit();
        // With showAllapp set, position 2 in the unfiltered order is beta.
        Activity a = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("showAllapp", true)).setup().get();
        ShadowActivity s = shadowOf(a);
        s.setCallingActivity(new ComponentName(a, MaxLiteLauncherActivity.class));
        tap(a, 2);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        assertEquals("com.example.beta", s.getResultIntent().getStringExtra("result"));
        // In this mode a tap returns a result and starts no app.
        assertNull(s.getNextStartedActivity());
        // With isSearchBarBlur set to false, the bar is opaque white.
        assertEquals(Color.WHITE, ((ColorDrawable) ((EditText) a.findViewById(R.id.search_bar)).getBackground()).getColor());
    }
}
