/*
 * Part of the stand-in for RxPermissions (com.tbruyelle.rxpermissions2): the headless fragment that
 * asks for permissions and receives the answers.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class RxPermissionsFragment extends Fragment {

    interface Callback {
        void onResult(List<Permission> permissions);
    }

    private static final class Pending {
        final String[] permissions;
        final Callback callback;

        Pending(String[] permissions, Callback callback) {
            this.permissions = permissions;
            this.callback = callback;
        }
    }

    /** Request codes must fit in the lower 16 bits. */
    private static final int FIRST_REQUEST_CODE = 42;
    private int nextRequestCode = FIRST_REQUEST_CODE;
    private final SparseArray<Pending> byRequestCode = new SparseArray<>();
    /** Requests made before the fragment was added, run when it is created. */
    private final List<Pending> waiting = new ArrayList<>();

    public RxPermissionsFragment() {
    }

    boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the library's RxPermissions fragment, this stub does not call
        // setRetainInstance(true), so a recreated fragment starts with empty request and waiting
        // lists.
        super.onCreate(savedInstanceState);
        List<Pending> ready = new ArrayList<>(waiting);
        waiting.clear();
        for (Pending p : ready) {
            request(p.permissions, p.callback);
        }
    }

    /** Answers at once when all are granted; otherwise asks for the missing ones. */
    void request(String[] permissions, Callback callback) {
        if (!isAdded()) {
            waiting.add(new Pending(permissions, callback));
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (!isGranted(p)) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            callback.onResult(outcome(permissions, new String[0], new int[0]));
            return;
        }
        // Codes run from 42 up to 255 and then start again at 42: a request made with 255 sets the
        // next code to 42. The library's fragment uses the single code 42 for every request.
        int requestCode = nextRequestCode++;
        if (nextRequestCode > 0xff) {
            nextRequestCode = FIRST_REQUEST_CODE;
        }
        byRequestCode.put(requestCode, new Pending(permissions, callback));
        requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Pending p = byRequestCode.get(requestCode);
        if (p == null) {
            return;
        }
        byRequestCode.remove(requestCode);
        p.callback.onResult(outcome(p.permissions, permissions, grantResults));
    }

    /** One Permission per requested name: granted if it was already, or the answer granted it. */
    private List<Permission> outcome(String[] requested, String[] answered, int[] grantResults) {
        List<Permission> result = new ArrayList<>();
        for (String name : requested) {
            boolean granted = isGranted(name);
            if (!granted) {
                for (int i = 0; i < answered.length && i < grantResults.length; i++) {
                    if (name.equals(answered[i])) {
                        granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                        break;
                    }
                }
            }
            boolean rationale = !granted && shouldShowRequestPermissionRationale(name);
            result.add(new Permission(name, granted, rationale));
        }
        return result;
    }
}
