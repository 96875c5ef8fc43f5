// Stand-in for FirebaseApp (not served here): the one default app of this process.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static final String DEFAULT_APP_NAME = "[DEFAULT]";

    private final Context applicationContext;
    private final String name;

    private FirebaseApp(Context applicationContext, String name) {
        this.applicationContext = applicationContext;
        this.name = name;
    }

    /** The real library is handed the application when the process starts; this one asks the process for it. */
    public static FirebaseApp getInstance() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return new FirebaseApp(application, DEFAULT_APP_NAME);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application in this process", e);
        }
    }

    public Context getApplicationContext() { return applicationContext; }

    public String getName() { return name; }
}
