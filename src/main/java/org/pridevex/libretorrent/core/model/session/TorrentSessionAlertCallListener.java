/*
 * Defers one listener notification: the code and argument are stored at construction, and apply
 * later passes the argument and the listener to a TorrentSessionImpl notifier chosen by the code.
 */
package org.pridevex.libretorrent.core.model.session;

import org.libtorrent4j.alerts.Alert;
import org.pridevex.libretorrent.core.model.TorrentEngineListener;

public final class TorrentSessionAlertCallListener implements TorrentSessionImpl.CallListener {

    public final int api;
    public final Object arg;

    public TorrentSessionAlertCallListener(int api, Object arg) {
        this.api = api;
        this.arg = arg;
    }

    @Override
    public void apply(TorrentEngineListener listener) {
        // Code 0 expects an Alert in arg; any other code expects a LoadTorrentTask, so a
        // mismatched pair fails at the cast.
        switch (api) {
            case 0:
                TorrentSessionImpl.notifyAlert((Alert<?>) arg, listener);
                break;
            default:
                TorrentSessionImpl.LoadTorrentTask.notifyMetaDataFailed((TorrentSessionImpl.LoadTorrentTask) arg,
                        listener);
                break;
        }
    }
}
