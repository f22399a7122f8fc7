package org.pridevex.libretorrent.core.model.session;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import java.util.List;
import java.util.Objects;

import org.pridevex.libretorrent.core.model.TorrentEngineListener;

/**
 * The same api field drives both apply overloads; test ignores it.
 */
public final class TorrentSessionFunctionListener implements
        TorrentSessionImpl.CallListener, Function, Predicate {

    public final int api;

    public TorrentSessionFunctionListener(int api) {
        this.api = api;
    }

    @Override
    public Object apply(Object p1) {
        switch (api) {
            // Only api 2 maps a TorrentDownload to its stop request; every other api expects a
            // List of sources.
            case 2:
                return ((TorrentDownload) p1).requestStop();
            default: {
                List list = (List) p1;
                // A null list fails here with "sources is null" instead of later.
                Objects.requireNonNull(list, "sources is null");
                return Completable.merge(list);
            }
        }
    }

    @Override
    public boolean test(Object p1) {
        return Objects.nonNull((TorrentDownload) p1);
    }

    @Override
    public void apply(TorrentEngineListener listener) {
        switch (api) {
            case 0:
                listener.onSessionStopped();
                break;
            default:
                listener.onSessionStarted();
                break;
        }
    }
}
