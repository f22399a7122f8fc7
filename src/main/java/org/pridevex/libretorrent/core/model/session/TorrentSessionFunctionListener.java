/*
 * Fills several RxJava and listener roles chosen by a code. As a Function, code 2 asks a
 * TorrentDownload to stop and any other code merges a list of Completables into one. As a
 * Predicate it lets only non-null values through. As a CallListener, code 0 reports that the
 * session stopped and any other code reports that it started.
 */
package org.pridevex.libretorrent.core.model.session;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Predicate;

import java.util.List;
import java.util.Objects;

import org.pridevex.libretorrent.core.model.TorrentEngineListener;

public final class TorrentSessionFunctionListener implements
        TorrentSessionImpl.CallListener, Function, Predicate {

    public final int api;

    public TorrentSessionFunctionListener(int api) {
        this.api = api;
    }

    @Override
    public Object apply(Object input) {
        switch (api) {
            case 2:
                return ((TorrentDownload) input).requestStop();
            default: {
                // The merged Completable completes once every source completes and errors as soon
                // as any one source errors.
                return Completable.merge((List) input);
            }
        }
    }

    @Override
    public boolean test(Object download) {
        return Objects.nonNull(download);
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
