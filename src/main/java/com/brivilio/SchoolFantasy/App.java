package com.brivilio.SchoolFantasy;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        // Calls the framework first so the application context is ready before any later setup in
        // this method.
        super.onCreate();
    }

}
