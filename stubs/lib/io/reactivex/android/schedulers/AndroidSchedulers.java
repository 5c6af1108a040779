package io.reactivex.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for RxAndroid's {@code AndroidSchedulers} (rxandroid is not on the class path): the
 * scheduler that runs work on the Android main thread, through a handler on the main looper.
 */
public final class AndroidSchedulers {

    /** Created on first use, so the main looper is only looked up when a caller needs it. */
    private static final class MainHolder {
        static final Scheduler MAIN = Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }

    private AndroidSchedulers() {
    }

    /** The scheduler of the main thread. */
    public static Scheduler mainThread() {
        return MainHolder.MAIN;
    }
}
