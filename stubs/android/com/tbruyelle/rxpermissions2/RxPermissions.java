/*
 * Stand-in for com.tbruyelle.rxpermissions2.RxPermissions, which no registry here serves. It checks
 * each permission with ContextCompat.checkSelfPermission; the ones not yet granted are asked for
 * through a headless fragment (Fragment.requestPermissions), whose onRequestPermissionsResult
 * emits the outcome. Subscribing starts the request; each subscription emits once and completes.
 * Must be subscribed on the main thread. Under Robolectric, granted permissions are the ones the
 * test grants through ShadowApplication.grantPermissions.
 */
package com.tbruyelle.rxpermissions2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import io.reactivex.Observable;

public class RxPermissions {

    static final String TAG = "RxPermissions";

    private final FragmentManager fragmentManager;

    public RxPermissions(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public RxPermissions(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    /** Emits true when every permission is granted, false otherwise. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).map(list -> {
            for (Permission p : list) {
                if (!p.granted) {
                    return false;
                }
            }
            return true;
        });
    }

    /** Emits one Permission standing for all of them (see Permission's combining constructor). */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).map(Permission::new);
    }

    private Observable<List<Permission>> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEachCombined requires at least one input permission");
        }
        return Observable.create(emitter -> getFragment().request(permissions, results -> {
            if (!emitter.isDisposed()) {
                emitter.onNext(results);
                emitter.onComplete();
            }
        }));
    }

    private RxPermissionsFragment getFragment() {
        RxPermissionsFragment fragment = (RxPermissionsFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RxPermissionsFragment();
            try {
                fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
            } catch (IllegalStateException busy) {
                // Asked from inside a fragment transaction (e.g. a fragment's view set-up): the
                // fragment is added with the next transactions and takes the request then.
                fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            }
        }
        return fragment;
    }
}
