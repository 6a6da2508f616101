package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Firebase's app registry (firebase-common is served from Google's repository only,
 * not Maven Central). It keeps the apps initialised in this process, as the real class does, and
 * connects to no Firebase service.
 */
public class FirebaseApp {

    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private static final List<FirebaseApp> APPS = new ArrayList<>();

    private final Context applicationContext;
    private final String name;

    private FirebaseApp(Context applicationContext, String name) {
        this.applicationContext = applicationContext;
        this.name = name;
    }

    /** The apps initialised so far in this process. */
    public static List<FirebaseApp> getApps(Context context) {
        synchronized (APPS) {
            return Collections.unmodifiableList(new ArrayList<>(APPS));
        }
    }

    /** Initialises the default app once; later calls hand back the same app. */
    public static FirebaseApp initializeApp(Context context) {
        synchronized (APPS) {
            for (FirebaseApp app : APPS) {
                if (DEFAULT_APP_NAME.equals(app.name)) return app;
            }
            FirebaseApp app = new FirebaseApp(context.getApplicationContext(), DEFAULT_APP_NAME);
            APPS.add(app);
            return app;
        }
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getName() {
        return name;
    }
}
