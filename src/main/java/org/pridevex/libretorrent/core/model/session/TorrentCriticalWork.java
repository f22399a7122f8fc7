/*
 * Counts pending operations that must end before the session stops. Decrements and the zero check
 * run as tasks on the shared Schedulers.single() thread, one at a time in submission order.
 */
package org.pridevex.libretorrent.core.model.session;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class TorrentCriticalWork {
    private int criticalCount;

    public void incCriticalCount() {
        Schedulers.single().scheduleDirect(new TorrentSessionRunnable(1, this));
    }

    static void doIncCriticalCount(TorrentCriticalWork work) {
        work.criticalCount++;
    }

    public void decCriticalCount() {
        Schedulers.single().scheduleDirect(() -> criticalCount--);
    }

    /**
     * Polls every 100 ms from an immediate first tick and blocks the caller until a tick sees
     * zero. It blocks forever if the count never returns there; for example, inc, inc, dec leaves
     * 1.
     */
    public void awaitCompletion() {
        Observable.interval(0, 100, TimeUnit.MILLISECONDS, Schedulers.single())
                .filter(tick -> criticalCount == 0).blockingFirst();
    }
}
