/*
 * Carries a selector code and two arguments so one object can serve as a download CallListener, a
 * session CallListener or an RxJava Consumer. As a Consumer it always reports the received
 * Throwable through onDirectoryError, reading first as the TorrentDownloadImpl and second as the
 * CompletableEmitter. As a CallListener, apply uses the code to choose a static notifier on
 * TorrentSessionImpl, TorrentDownloadImpl or its InnerListener, and passes both arguments plus the
 * listener.
 */
package org.pridevex.libretorrent.core.model.session;

import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.functions.Consumer;

import org.libtorrent4j.alerts.StateChangedAlert;
import org.pridevex.libretorrent.core.model.TorrentEngineListener;
import org.pridevex.libretorrent.core.model.data.ReadPieceInfo;

public final class TorrentSessionEventListener implements
        TorrentDownloadImpl.CallListener, Consumer, TorrentSessionImpl.CallListener {

    public final int api;
    public final Object first;
    public final Object second;

    public TorrentSessionEventListener(int api, Object first, Object second) {
        this.api = api;
        this.first = first;
        this.second = second;
    }

    @Override
    public void accept(Object error) {
        TorrentDownloadImpl.onDirectoryError((TorrentDownloadImpl) first,
                                             (CompletableEmitter) second,
                                             (Throwable) error);
    }

    @Override
    public void apply(TorrentEngineListener listener) {
        // The code fixes the argument types: 0 takes a session and a String; 1, 3, 4 and 5 take a
        // download with a String, ReadPieceInfo, Exception or Exception array; any other code, 2
        // included, is read as an InnerListener and a StateChangedAlert.
        switch (api) {
            case 0:
                TorrentSessionImpl.notifyImportComplete((TorrentSessionImpl) first,
                                                        (String) second, listener);
                break;
            case 1:
                TorrentDownloadImpl.notifyMoved((TorrentDownloadImpl) first, (String) second, listener);
                break;
            case 3:
                TorrentDownloadImpl.notifyReadPiece((TorrentDownloadImpl) first, (ReadPieceInfo) second, listener);
                break;
            case 4:
                TorrentDownloadImpl.notifyImportFailed((TorrentDownloadImpl) first,
                                                       (Exception) second, listener);
                break;
            case 5:
                TorrentDownloadImpl.notifyDirectoryError((TorrentDownloadImpl) first,
                                                         (Exception[]) second, listener);
                break;
            default:
                TorrentDownloadImpl.InnerListener.notifyFinished((TorrentDownloadImpl.InnerListener) first,
                                                                 (StateChangedAlert) second, listener);
                break;
        }
    }
}
