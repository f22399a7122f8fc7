/*
 * Links TorrentSessionImpl to two callback shapes that both use the stored impl. As an RxJava
 * Consumer it passes each received Throwable to onExportError, and as a CallListener it has
 * notifyMagnetLoaded inform the given listener.
 */
package org.pridevex.libretorrent.core.model.session;

import io.reactivex.rxjava3.functions.Consumer;

import org.pridevex.libretorrent.core.model.TorrentEngineListener;

public final class TorrentSessionConsumerCallListener implements TorrentSessionImpl.CallListener, Consumer {

    public final TorrentSessionImpl impl;

    public TorrentSessionConsumerCallListener(TorrentSessionImpl impl) {
        this.impl = impl;
    }

    @Override
    public void accept(Object error) {
        TorrentSessionImpl.onExportError(impl, (Throwable) error);
    }

    @Override
    public void apply(TorrentEngineListener listener) {
        TorrentSessionImpl.notifyMagnetLoaded(impl, listener);
    }
}
