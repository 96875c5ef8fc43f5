/*
 * Runs the app's start path under Robolectric, from the splash screen to the home screen, and
 * prints the home screen's visible view tree. The waitFor helper defined here is shared with the
 * other test classes.
 */
package com.renlevo.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import analytics.Analytics;

/**
 * Starts the app as its launcher does and prints what the home screen shows
 * (the README's start command runs this class alone).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Runs posted main-thread work until the condition holds (background threads post to it). */
    public static void waitFor(BooleanSupplier condition) {
        // Each round advances the paused main looper by 10 ms so delayed posts fire, then sleeps
        // 10 ms of real time so background threads can post. The 500 rounds cap the wait at about
        // 5 s of real time, and the helper returns without failing when the time runs out.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early and skips the final idle.
                return;
            }
        }
        // The final idle runs work posted during the last round; when the condition held from the
        // start, it is the only looper work done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void print(View view, String indent) {
        // Hidden views, INVISIBLE or GONE, are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A RecyclerView is printed with its adapter's row count, for example rows=2, and its
        // child views are not walked.
        String rows = view instanceof RecyclerView ? " rows=" + ((RecyclerView) view).getAdapter().getItemCount() : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + rows);
        if (view instanceof ViewGroup && !(view instanceof RecyclerView))
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }

    @Test
    public void launcherOpensHomeScreenWithCloudLists() {
        FirstActivity.cloudLoading = false;
        FirebaseAuth.getInstance().signOut();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertTrue(splash.isFinishing());
        assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

        FirstActivity home = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
        // On this start, the home screen stores 2 for each of these three analytics values.
        assertEquals(2, Analytics.getInt("ManyLists"));
        assertEquals(2, Analytics.getInt("SortTest"));
        assertEquals(2, Analytics.getInt("CloudTest"));
        ImageButton add = home.findViewById(R.id.button_add);
        assertNotNull(add);
        waitFor(() -> home.listAdapter != null && FirstActivity.adLayout.getChildCount() > 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.item_list).getVisibility());

        System.out.println("Screen: " + home.getTitle());
        print(home.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
    }
}
