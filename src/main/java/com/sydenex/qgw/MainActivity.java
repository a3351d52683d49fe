package com.sydenex.qgw;

import com.sydenex.qgw.base.BaseActivity;

/**
 * The main screen, opened by SplashActivity once X5 has been started.
 */
public class MainActivity extends BaseActivity {
}
