package com.mirevel.amoledwallpapers;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The stub server, the looper wait and the host's part of starting activities. */
public final class TestSupport {
    private static StubServer server;

    /** Starts the stub server once and points Splash at it. */
    public static StubServer server() throws Exception {
        if (server == null) server = StubServer.start();
        Splash.configUrl = server.base() + "/newamoled/AppConfig3.json";
        return server;
    }

    /** Idles the main looper until done holds: Volley and Picasso answer from their own threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Gives requests in flight the time to arrive and be delivered. */
    public static void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    /** Starts the activity that from asked for, as the phone would. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from + " started nothing");
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** Runs Splash on the stub server until it finishes. */
    public static Activity runSplash() throws Exception {
        server();
        Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitFor(splash::isFinishing);
        return splash;
    }

    /** Launches the app and returns the activity Splash opens. */
    public static Activity launch() throws Exception {
        return follow(runSplash());
    }

    /** The name of the activity that from asked for. */
    public static String next(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The "favs" preferences where the app keeps its config. */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("favs", 0);
    }

    /** View or the first of its descendants that is a TextView showing text, else null. */
    public static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Clicks the button of activity that shows text. */
    public static void click(Activity activity, String text) {
        withText(activity.getWindow().getDecorView(), text).performClick();
    }

    /** The row at position, created and bound by the list's own adapter. */
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of view id in every row of list. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(String.valueOf(((TextView) row(list, i).findViewById(id)).getText()));
        }
        return texts;
    }
}
