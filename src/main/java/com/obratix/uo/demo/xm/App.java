package com.obratix.uo.demo.xm;

import com.obratix.android.uo.imp.BSGameApplication;

import java.io.IOException;

public class App extends BSGameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Lines naming the package go to the file; logcat filters and writes them itself, as
            // there is no shell to run a pipe.
            Runtime.getRuntime().exec(new String[]{"logcat", "-e", "com.bilibili.fgo.mi", "-f", "/sdcard/MiLog.txt"});
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
