/*
 * Runs one deferred action chosen by the code: 0 stops the TorrentSessionImpl held in arg, and any
 * other code raises the critical-work count of the TorrentCriticalWork held in arg.
 */
package org.pridevex.libretorrent.core.model.session;

public final class TorrentSessionRunnable implements Runnable {

    public final int api;
    public final Object arg;

    public TorrentSessionRunnable(int api, Object arg) {
        this.api = api;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (api) {
            case 0:
                TorrentSessionImpl.doStop((TorrentSessionImpl) arg);
                break;
            default:
                TorrentCriticalWork.doIncCriticalCount((TorrentCriticalWork) arg);
                break;
        }
    }
}
