/*
 * Provides a runnable entry point and a tab reader. launch resolves this package's MAIN/LAUNCHER
 * activities, picks the one whose label matches and starts it through Ui.start. start prints the
 * screen's class, its toolbar title and its tabs. AlbumTest also uses tabTitles to read a tab row.
 */
package com.galtevik.barcode.generator;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as the system's launcher does: the MAIN/LAUNCHER entry of the manifest with the
 * given label (the app's own label unless -Dlauncher=History), then prints what its first screen
 * shows. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    static Activity launch(String label) {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // setPackage keeps other apps' launcher entries out.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (ResolveInfo entry : packages.queryIntentActivities(launcher, 0)) {
            // Matching uses the label as the package manager loads it, and the first match wins.
            if (entry.loadLabel(packages).toString().equals(label)) {
                try {
                    // The manifest's class name is loaded and must be an Activity subclass, or
                    // asSubclass throws ClassCastException.
                    Class<? extends Activity> screen = Class.forName(entry.activityInfo.name).asSubclass(Activity.class);
                    // NEW_TASK matches how a launcher starts an app.
                    return Ui.start(screen, new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        // Reached when no entry has that label.
        throw new IllegalStateException("no launcher entry labelled " + label);
    }

    static List<String> tabTitles(Activity screen, int tabRowId) {
        List<String> titles = new ArrayList<>();
        // The tab row's first child holds the tabs, each a TextView whose text is its title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(tabRowId)).getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    @Test
    public void start() {
        Activity screen = launch(System.getProperty("launcher", "BarQRCode"));
        System.out.println("Started " + screen.getClass().getSimpleName());
        System.out.println("Toolbar: " + ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        // Only screens that have a viewpagertab row print tabs.
        if (screen.findViewById(R.id.viewpagertab) != null) {
            System.out.println("Tabs: " + String.join(" | ", tabTitles(screen, R.id.viewpagertab)));
        }
    }
}
