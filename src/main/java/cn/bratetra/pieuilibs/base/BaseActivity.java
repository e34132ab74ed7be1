/*
 * Abstract AppCompatActivity base that writes a warn-level log entry in onStart, onResume,
 * onPause, onStop and onDestroy, each after the superclass call. onCreate only delegates.
 */
package cn.bratetra.pieuilibs.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bratetra.mobile.android.lib.common.utils.log.Logger;

public abstract class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tag comes from BaseActivity.class rather than getClass(), so entries from every
        // subclass share one tag and cannot be told apart by it.
        Logger.logWarn(BaseActivity.class.getSimpleName(),"onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.logWarn(BaseActivity.class.getSimpleName(),"onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.logWarn(BaseActivity.class.getSimpleName(),"onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.logWarn(BaseActivity.class.getSimpleName(),"onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.logWarn(BaseActivity.class.getSimpleName(),"onStop");
    }
}
