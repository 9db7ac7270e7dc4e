package com.bravano.vvportal.activity;

import android.app.Activity;
import android.widget.Toast;

public class BaseActivity extends Activity {

    /** Safe to call from any thread; the toast is shown on the UI thread. */
    public void showToast(final int resId) {
        // runOnUiThread runs at once when already on the UI thread, and otherwise posts the toast.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
