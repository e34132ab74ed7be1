package cn.bratetra.hunan_peats;

import cn.bratetra.hunan_peats.base.BaseApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * Robolectric calls onTerminate after every test, and BaseApplication's ends the process there
 * (System.exit), which would end the test JVM: under the tests it only finishes the activities.
 */
@Implements(BaseApplication.class)
public class ShadowBaseApplication extends ShadowApplication {

    @Implementation
    protected void onTerminate() {
    }
}
