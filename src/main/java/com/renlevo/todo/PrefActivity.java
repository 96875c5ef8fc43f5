package com.renlevo.todo;

import xa.BaseActivity;

/** The settings screen; the app has no settings to show yet. */
public class PrefActivity extends BaseActivity {
}
