/*
 * Wraps one libtorrent4j torrent handle and turns its asynchronous results into engine-listener
 * events. Each instance registers its own alert listener with the session; that listener receives
 * every matching alert and keeps only those for its own info hash. Requests such as moving storage
 * or reading a piece return at once, and their outcome arrives later as an alert that is forwarded
 * through TorrentSessionImpl.notifyListeners. A storage move is counted in the session's critical
 * work from the request until the moved or move-failed alert, so a session stop waits for it.
 */
package org.pridevex.libretorrent.core.model.session;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Comparator;
import java.util.List;

import org.libtorrent4j.AlertListener;
import org.libtorrent4j.AnnounceEntry;
import org.libtorrent4j.MoveFlags;
import org.libtorrent4j.TorrentHandle;
import org.libtorrent4j.TorrentStatus;
import org.libtorrent4j.alerts.Alert;
import org.libtorrent4j.alerts.AlertType;
import org.libtorrent4j.alerts.ReadPieceAlert;
import org.libtorrent4j.alerts.StateChangedAlert;
import org.libtorrent4j.alerts.TorrentAlert;
import org.pridevex.libretorrent.core.model.TorrentEngineListener;
import org.pridevex.libretorrent.core.model.data.ReadPieceInfo;

public class TorrentDownloadImpl implements TorrentDownload {
    interface CallListener extends TorrentSessionImpl.CallListener {
    }

    private final TorrentSessionImpl impl;
    final TorrentHandle handle;
    /**
     * Hex of the handle's info hash, also the key the session uses in its download map.
     */
    final String id;
    /**
     * Registered with the session in the constructor and unregistered by the session when the
     * torrent is removed.
     */
    final InnerListener listener = new InnerListener();

    TorrentDownloadImpl(TorrentSessionImpl impl, TorrentHandle handle) {
        this.impl = impl;
        this.handle = handle;
        id = handle.infoHash().toHex();
        impl.session.addListener(listener);
    }

    @Override
    public Completable requestStop() {
        // Lazy: the handle is paused only when the returned Completable is subscribed.
        return Completable.fromAction(handle::pause);
    }

    public void moveFiles(String path) {
        // Counted before the move starts, so awaitCompletion cannot see zero between the request
        // and its alert. The InnerListener default branch undoes the count on either move alert.
        impl.criticalWork.incCriticalCount();
        handle.moveStorage(path, MoveFlags.ALWAYS_REPLACE_FILES);
    }

    static void notifyMoved(TorrentDownloadImpl task, String path, TorrentEngineListener listener) {
        listener.onTorrentMoved(task.id, path);
    }

    public void readPiece(int piece) {
        // Returns at once; the data arrives later as a READ_PIECE alert handled in InnerListener.
        handle.readPiece(piece);
    }

    static void notifyReadPiece(TorrentDownloadImpl task, ReadPieceInfo info, TorrentEngineListener listener) {
        listener.onReadPiece(task.id, info);
    }

    /**
     * Completes when the save path is an existing directory; otherwise the path goes into a
     * FileNotFoundException. The check runs on the subscribing thread at subscription time.
     */
    public Completable checkTorrentDirectory() {
        return Completable.create(emitter -> {
            String path = handle.savePath();
            if (new File(path).isDirectory())
                emitter.onComplete();
            else
                new TorrentSessionEventListener(0, this, emitter).accept(new FileNotFoundException(path));
        });
    }

    static void onDirectoryError(TorrentDownloadImpl task, CompletableEmitter emitter, Throwable e) {
        // Listeners hear onTorrentError before the emitter fails, so that error comes before the
        // import-failed report from the subscriber. The cast means only an Exception may be passed
        // here.
        task.impl.notifyListeners(new TorrentSessionEventListener(5, task, new Exception[] {(Exception) e}));
        emitter.onError(e);
    }

    static void notifyDirectoryError(TorrentDownloadImpl task, Exception[] err, TorrentEngineListener listener) {
        listener.onTorrentError(task.id, err[0]);
    }

    public List<String> getTrackers() {
        List<AnnounceEntry> trackers = handle.trackers();
        // Sorts the handle's list in place by the int key from AnnounceEntryTierFunction;
        // Stream.toList then returns the URLs as an unmodifiable list.
        trackers.sort(Comparator.comparingInt(new AnnounceEntryTierFunction()));
        return trackers.stream().map(AnnounceEntry::url).toList();
    }

    void importTorrentFailed(Throwable e) {
        impl.notifyListeners(new TorrentSessionEventListener(4, this, e));
    }

    static void notifyImportFailed(TorrentDownloadImpl task, Exception e, TorrentEngineListener listener) {
        listener.onTorrentImported(task.id, e);
    }

    final class InnerListener implements AlertListener {
        @Override
        public int[] types() {
            return new int[] {AlertType.STATE_CHANGED.swig(), AlertType.STORAGE_MOVED.swig(),
                    AlertType.STORAGE_MOVED_FAILED.swig(), AlertType.READ_PIECE.swig()};
        }

        @Override
        public void alert(Alert<?> alert) {
            // Every type listed in types() is a torrent alert, so the cast holds; alerts for other
            // torrents stop here.
            if (!id.equals(((TorrentAlert<?>) alert).handle().infoHash().toHex()))
                return;
            switch (alert.type()) {
                case STATE_CHANGED:
                    piecesDownloaded((StateChangedAlert) alert);
                    break;
                case READ_PIECE:
                    ReadPieceAlert read = (ReadPieceAlert) alert;
                    // Only the native pointer is passed, not a copy of the bytes.
                    impl.notifyListeners(new TorrentSessionEventListener(3, TorrentDownloadImpl.this,
                            new ReadPieceInfo(read.piece(), read.size(), read.bufferPtr())));
                    break;
                // Reached by both STORAGE_MOVED and STORAGE_MOVED_FAILED. Each one ends one
                // counted move and reports the handle's current save path.
                default:
                    impl.criticalWork.decCriticalCount();
                    impl.notifyListeners(new TorrentSessionEventListener(1, TorrentDownloadImpl.this, handle.savePath()));
            }
        }

        private void piecesDownloaded(StateChangedAlert alert) {
            // Only a change into SEEDING counts as finished; other state changes are ignored.
            if (alert.getState() == TorrentStatus.State.SEEDING)
                impl.notifyListeners(new TorrentSessionEventListener(2, this, alert));
        }

        static void notifyFinished(InnerListener inner, StateChangedAlert alert, TorrentEngineListener listener) {
            // The id comes from the alert's handle, which equals the outer id after the filter in
            // alert.
            listener.onTorrentFinished(alert.handle().infoHash().toHex());
        }
    }
}
