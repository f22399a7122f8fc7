/*
 * Defers a settings task on a TorrentSessionImpl: code 0 reloads settings from the Uri in arg, and
 * any other code applies the SessionSettings in arg.
 */
package org.pridevex.libretorrent.core.model.session;

import android.net.Uri;

import org.pridevex.libretorrent.core.settings.SessionSettings;

public final class TorrentSessionSettingsRunnable implements Runnable {

    public final int api;
    public final TorrentSessionImpl impl;
    public final Object arg;

    /**
     * The code is the last parameter here, unlike the field order, so arguments must be passed in
     * this order.
     */
    public TorrentSessionSettingsRunnable(TorrentSessionImpl impl, Object arg, int api) {
        this.api = api;
        this.impl = impl;
        this.arg = arg;
    }

    @Override
    public void run() {
        switch (api) {
            case 0:
                TorrentSessionImpl.doReloadSettings(impl, (Uri) arg);
                break;
            default:
                TorrentSessionImpl.doApplySettings(impl, (SessionSettings) arg);
                break;
        }
    }
}
