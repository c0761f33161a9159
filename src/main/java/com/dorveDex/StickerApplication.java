package com.dorveDex;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * Builds Hawk once, before any screen reads the saved packs.
 */
public class StickerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
    }
}
