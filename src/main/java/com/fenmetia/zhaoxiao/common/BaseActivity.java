package com.fenmetia.zhaoxiao.common;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's plain screens.
 */
public abstract class BaseActivity extends FragmentActivity {
}
