package com.dalletra.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stub.StubServer;

/** What the tests need of their host: the stand-in server, network waits and started services. */
public final class Host {

    /** The URLs that the app's requests asked for, in order, and the replies set by answer(). */
    public static final List<String> requested = new CopyOnWriteArrayList<>();
    static final Map<String, Object> answers = new ConcurrentHashMap<>();
    static RequestQueue answering;

    public static void startServer() {
        answers.clear();
        requested.clear();
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * From now on the app's requests whose URL contains the text get the reply instead of the
     * server's: a body (HTTP 200), or a VolleyError as a failed request would, or a Supplier of
     * either, called when the request is made; null undoes it.
     */
    public static void answer(String urlPart, Object reply) throws Exception {
        if (reply == null) answers.remove(urlPart);
        else answers.put(urlPart, reply);
        Field queue = DownloadData.class.getDeclaredField("requestQueue");
        queue.setAccessible(true);
        DownloadData data = DownloadData.getInstance(RuntimeEnvironment.getApplication());
        if (queue.get(data) == answering) return;
        BasicNetwork server = new BasicNetwork(new HurlStack());
        answering = new RequestQueue(new NoCache(), request -> {
            requested.add(request.getUrl());
            for (Map.Entry<String, Object> a : answers.entrySet()) {
                if (!request.getUrl().contains(a.getKey())) continue;
                Object given = a.getValue() instanceof Supplier ? ((Supplier<?>) a.getValue()).get() : a.getValue();
                if (given instanceof VolleyError) throw (VolleyError) given;
                return new NetworkResponse(200, given.toString().getBytes(StandardCharsets.UTF_8), Map.of(), false);
            }
            return server.performRequest(request);
        });
        answering.start();
        queue.set(data, answering);
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Mypref", Context.MODE_PRIVATE);
    }

    /** Lets Volley's replies reach the main thread until the condition holds. */
    public static void until(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the services that the app started, as the system would. */
    public static void runStartedServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            Class<? extends android.app.Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(android.app.Service.class);
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Lets replies arrive for a while when the screen shows no sign that they have. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1500;
        until(() -> System.currentTimeMillis() > end);
    }

    /** A new user registered on the server, stored as this install's id, in the given country. */
    public static String newUser(String country) throws Exception {
        String id = "t" + Long.toString(System.nanoTime(), 36);
        fetch("GET", "https://refs.example/_ah/api/handlert/v1/cn_insertRef/" + id + "/127.0.0.1", null);
        prefs().edit().putString("uniqueid", id).putString("Country_code", country).commit();
        return id;
    }

    static final String LEDGER = "https://adscendmedia.com/adwall/api/publisher/P/profile/P/user/";

    public static int balance(String id) throws Exception {
        return new JSONObject(fetch("GET", LEDGER + id + "/transactions.json", null)).getInt("currency_count");
    }

    public static void credit(String id, int coins) throws Exception {
        fetch("POST", LEDGER + id + "/transactions.json?currency_adjustment=" + coins + "&description=seed", null);
    }

    /** Selects a tab of the main screen and returns the view of its fragment. */
    public static View tab(MainActivity main, int index) {
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.pager)).setCurrentItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return main.tabs[index].getView();
    }

    /** The list's row that shows the text, after the list has been laid out. */
    public static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** One call to the stand-in server, as another client would make it. */
    public static String fetch(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            return all.toString(StandardCharsets.UTF_8);
        }
    }
}
