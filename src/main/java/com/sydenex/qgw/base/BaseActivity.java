/*
 * Gives the app's screens a shared AppCompat base, whose hideBottomUIMenu hides the navigation bar
 * by setting flags on the window's decor view.
 */
package com.sydenex.qgw.base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The base of the app's screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 隐藏底部导航栏: it stays hidden until a swipe from the edge shows it for a moment (immersive
     * sticky).
     */
    protected void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
