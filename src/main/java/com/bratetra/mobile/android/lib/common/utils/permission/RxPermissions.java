/*
 * Turns a runtime permission request into an Observable of per-permission results. Each
 * subscription posts its work to the main looper and emits the permissions that are already
 * granted at once. The rest go to a headless RequestFragment that is found or added by TAG. The
 * fragment relays the system's answers to the same emitter and completes it.
 */
package com.bratetra.mobile.android.lib.common.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * description:运行时权限申请。每个权限发出一个 Permission；已授予的直接发出，
 * 其余通过一个不可见的 Fragment 向系统申请，结果到达后发出。
 */
public class RxPermissions {

  private static final String TAG = "RxPermissions";
  private final Activity activity;

  public RxPermissions(Activity activity) {
    this.activity = activity;
  }

  public Observable<Permission> requestEach(final String... permissions) {
    return Observable.create(new ObservableOnSubscribe<Permission>() {
      @Override
      public void subscribe(final ObservableEmitter<Permission> emitter) {
        // Fragment transactions and permission requests run on the main thread, so all emission
        // happens there, after subscribe has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
          @Override
          public void run() {
            List<String> toRequest = new ArrayList<>();
            for (String name : permissions) {
              if (activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) {
                // Example: for A granted and B not, A is emitted here, B goes to the fragment, and
                // completion comes with B's result.
                emitter.onNext(new Permission(name, true, false));
              } else {
                toRequest.add(name);
              }
            }
            if (toRequest.isEmpty()) {
              emitter.onComplete();
              return;
            }
            FragmentManager fm = activity.getFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
              fragment = new RequestFragment();
              // commitNow attaches the fragment before request is called; a deferred commit would
              // leave it unattached when requestPermissions runs.
              fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            fragment.request(toRequest.toArray(new String[0]), emitter);
          }
        });
      }
    });
  }

  /**
   * 接收系统权限申请结果的不可见 Fragment
   */
  public static class RequestFragment extends Fragment {
    private ObservableEmitter<Permission> emitter;

    void request(String[] permissions, ObservableEmitter<Permission> emitter) {
      // The fragment keeps only the latest emitter, so a new request replaces any pending one.
      this.emitter = emitter;
      requestPermissions(permissions, 42);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (emitter == null) {
        return;
      }
      // When the system returns empty arrays for an interrupted request, nothing is emitted and
      // the stream just completes; clearing the emitter afterwards turns repeat deliveries into
      // no-ops.
      for (int i = 0; i < permissions.length; i++) {
        boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
        emitter.onNext(new Permission(permissions[i], granted,
            !granted && shouldShowRequestPermissionRationale(permissions[i])));
      }
      emitter.onComplete();
      emitter = null;
    }
  }
}
