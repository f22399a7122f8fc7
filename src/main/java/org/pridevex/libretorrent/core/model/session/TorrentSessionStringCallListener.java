/*
 * Delivers one event that carries a string to a TorrentEngineListener: code 0 goes to
 * notifySessionError, 1 to notifyTorrentAdded, and any other code to notifyTorrentRemoved, each
 * receiving the stored value and the listener.
 */
package org.pridevex.libretorrent.core.model.session;

import org.pridevex.libretorrent.core.model.TorrentEngineListener;

public final class TorrentSessionStringCallListener implements TorrentSessionImpl.CallListener {

    public final int api;
    public final String value;

    /**
     * The value comes before the code, the reverse of the field order.
     */
    public TorrentSessionStringCallListener(String value, int api) {
        this.api = api;
        this.value = value;
    }

    @Override
    public void apply(TorrentEngineListener listener) {
        switch (api) {
            case 0:
                TorrentSessionImpl.notifySessionError(value, listener);
                break;
            case 1:
                TorrentSessionImpl.InnerListener.notifyTorrentAdded(value, listener);
                break;
            default:
                TorrentSessionImpl.InnerListener.notifyTorrentRemoved(value, listener);
                break;
        }
    }
}
