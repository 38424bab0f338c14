/*
 * Builds the list of launchable apps once in onCreate, sorts it by name, and shows a filtered copy
 * of it through an ArrayAdapter whose rows draw each app's icon to the left of its name. The full
 * list `apps` is never edited after onCreate. Each edit of the search bar clears the adapter and
 * refills it from `apps`, so filtering never loses entries. Taps and long presses read the package
 * from the adapter's current items, so a position always matches what is on screen. Whether a tap
 * returns a result or launches the app depends on whether a calling activity exists.
 */
package com.tallerel.launcherwithcamera.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tallerel.launcherwithcamera.AppInfo;
import com.tallerel.launcherwithcamera.R;
import com.tallerel.launcherwithcamera.sorting.AppNameComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The app list: launchable apps by name, filtered by the search bar. A tap returns the package in
 * the "result" extra when started for a result and launches the app otherwise; a long press opens
 * the app's backup screen.
 */
public class SearchActivity extends AppCompatActivity {
    /**
     * Every launchable app, sorted by name. The search filter reads this master list and never
     * changes it.
     */
    final List<AppInfo> apps = new ArrayList<>();
    /**
     * Holds only the apps that match the current query. The click listeners index into this
     * adapter, not into apps.
     */
    ArrayAdapter<AppInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        EditText searchBar = (EditText) findViewById(R.id.search_bar);
        ListView appList = (ListView) findViewById(R.id.app_list);

        // BatteryInfoActivity toggles this setting; the blurred bar is see-through.
        boolean blur = getSharedPreferences("Switch", Context.MODE_PRIVATE).getBoolean("isSearchBarBlur", true);
        // If the preference has never been stored, it defaults to true, so the see-through bar is
        // used.
        searchBar.setBackgroundColor(blur ? 0x80FFFFFF : Color.WHITE);

        PackageManager pm = getPackageManager();
        // The query returns one ResolveInfo per launcher activity, so a package with two launcher
        // activities gets two rows.
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcherIntent, 0)) {
            AppInfo app = new AppInfo();
            app.name = String.valueOf(info.loadLabel(pm));
            app.packageName = info.activityInfo.packageName;
            app.icon = info.loadIcon(pm);
            apps.add(app);
        }
        // Sorting happens before the adapter copy. The filter walks `apps` in order, so the first
        // list and every filtered refill stay in name order.
        Collections.sort(apps, new AppNameComparator());

        // The adapter gets its own list because ArrayAdapter uses the given list as its backing
        // store. If it were given `apps` directly, adapter.clear() in the filter would empty
        // `apps` itself.
        adapter = new ArrayAdapter<AppInfo>(this, android.R.layout.simple_list_item_1, new ArrayList<>(apps)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                AppInfo app = getItem(position);
                row.setText(app.name);
                // Converts 40 dp to pixels. For example, a density of 2.0 gives an 80 by 80 px
                // icon.
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                if (app.icon != null) {
                    // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing
                    // unless bounds are set, so they are set here first.
                    app.icon.setBounds(0, 0, size, size);
                }
                row.setCompoundDrawables(app.icon, null, null, null);
                return row;
            }
        };
        appList.setAdapter(adapter);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Case-insensitive substring match. Locale.ROOT keeps the lowercasing the same on
                // every device locale. For example, "cam" matches both "Camera" and "WebCam".
                String query = s.toString().toLowerCase(Locale.ROOT);
                adapter.clear();
                for (AppInfo app : apps) {
                    if (app.name.toLowerCase(Locale.ROOT).contains(query)) {
                        adapter.add(app);
                    }
                }
            }
        });

        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String packageName = adapter.getItem(position).packageName;
                // getCallingActivity is non-null only when this screen was started with
                // startActivityForResult.
                if (getCallingActivity() != null) {
                    setResult(RESULT_OK, new Intent().putExtra("result", packageName));
                    finish();
                } else {
                    startActivity(getPackageManager().getLaunchIntentForPackage(packageName));
                }
            }
        });

        appList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, AppBackupActivity.class);
                // The extra key is written all in lowercase, exactly as shown.
                intent.putExtra("packagename", adapter.getItem(position).packageName);
                startActivity(intent);
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }
}
