// Stand-in for RxPermissions (RxJava 2) on androidx: runtime permission requests as Observables,
// asked through the Activity's result registry.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

/**
 * Permissions already granted are answered at once; the rest are asked in one system request and
 * answered when the user has replied. Each Observable emits its answers and completes.
 */
public class RxPermissions {
    private static final AtomicInteger REQUESTS = new AtomicInteger();

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private FragmentActivity activity() {
        return activity != null ? activity : fragment.requireActivity();
    }

    public boolean isGranted(String permission) {
        Context context = activity != null ? activity : fragment.requireContext();
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One Permission per name, in the order given. */
    public Observable<Permission> requestEach(final String... permissions) {
        // Given no names, this stub just completes without emitting, where RxPermissions throws
        // IllegalArgumentException.
        return Observable.create(emitter -> onMainThread(() -> request(permissions, answers -> {
            for (Permission answer : answers) {
                emitter.onNext(answer);
            }
            emitter.onComplete();
        })));
    }

    /**
     * One Permission for all names: its name joins them with ", ", it is granted only if all are,
     * and it asks for a rationale if any does.
     */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).toList().toObservable().map(answers -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission answer : answers) {
                names.append(names.length() == 0 ? "" : ", ").append(answer.name);
                granted &= answer.granted;
                rationale |= answer.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    private interface Answers {
        void onAnswers(List<Permission> answers);
    }

    private void request(final String[] permissions, final Answers answers) {
        final FragmentActivity host = activity();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            answers.onAnswers(answer(host, permissions, null));
            return;
        }
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
        // RxPermissions asks through a headless fragment it adds to the activity; this stub
        // instead registers a launcher on the activity's result registry under a new key per
        // request and unregisters it once answered.
        launcher.add(host.getActivityResultRegistry().register("rxpermissions#" + REQUESTS.incrementAndGet(),
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher.get(0).unregister();
                    answers.onAnswers(answer(host, permissions, result));
                }));
        launcher.get(0).launch(missing.toArray(new String[0]));
    }

    private List<Permission> answer(FragmentActivity host, String[] permissions, Map<String, Boolean> result) {
        List<Permission> list = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            boolean granted = isGranted(permission) || (result != null && Boolean.TRUE.equals(result.get(permission)));
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(host, permission);
            list.add(new Permission(permission, granted, rationale));
        }
        return list;
    }

    private static void onMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
