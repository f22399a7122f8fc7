/*
 * Runs one libtorrent4j session and fans its events out to registered engine listeners. A
 * session-wide alert listener creates a TorrentDownloadImpl when a torrent is added, keeps it in a
 * map keyed by hex info hash, and drops it on removal; each download handles its own alerts. Calls
 * that may block (stop, settings changes, magnet fetches) run on new threads and exports run on
 * the RxJava io scheduler, so listener methods are called from those threads or the alert thread.
 * start must come first, and stop waits for the downloads and for counted critical work before
 * stopping the session.
 */
package org.pridevex.libretorrent.core.model.session;

import android.net.Uri;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.libtorrent4j.AlertListener;
import org.libtorrent4j.SessionManager;
import org.libtorrent4j.SessionParams;
import org.libtorrent4j.SettingsPack;
import org.libtorrent4j.TorrentHandle;
import org.libtorrent4j.TorrentInfo;
import org.libtorrent4j.alerts.Alert;
import org.libtorrent4j.alerts.AlertType;
import org.libtorrent4j.alerts.TorrentAlert;
import org.libtorrent4j.alerts.TorrentRemovedAlert;
import org.libtorrent4j.swig.settings_pack.bool_types;
import org.pridevex.libretorrent.BuildConfig;
import org.pridevex.libretorrent.core.model.TorrentEngineListener;
import org.pridevex.libretorrent.core.settings.SessionSettings;

public class TorrentSessionImpl {
    /**
     * Seconds a magnet fetch may block in session.fetchMagnet before it gives up with null.
     */
    private static final int MAGNET_TIMEOUT_SEC = 20;

    /**
     * One event, applied by notifyListeners to each registered listener in turn.
     */
    interface CallListener {
        void apply(TorrentEngineListener listener);
    }

    final SessionManager session = new SessionManager(BuildConfig.SESSION_LOGGING);
    final TorrentCriticalWork criticalWork = new TorrentCriticalWork();
    /**
     * Copy-on-write: a notification iterates a snapshot, so listeners added from other threads in
     * the meantime are not called for it.
     */
    private final List<TorrentEngineListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Written on the alert thread and read by callers of getTask, hence a concurrent map.
     */
    private final Map<String, TorrentDownloadImpl> downloads = new ConcurrentHashMap<>();
    private final File dataDir;
    /**
     * Read by start and replaced by doApplySettings; doReloadSettings leaves it unchanged.
     */
    private SessionSettings settings;
    /**
     * Last magnet fetch that succeeded; set under the session lock and read by notifyMagnetLoaded.
     */
    private LoadTorrentTask loadedMagnet;

    public TorrentSessionImpl(File dataDir, SessionSettings settings) {
        this.dataDir = dataDir;
        this.settings = settings;
    }

    public void addListener(TorrentEngineListener listener) {
        listeners.add(listener);
    }

    /**
     * Returns null for an id not in the map, so removeTorrent and startExportFile need an id that
     * was added and not yet removed.
     */
    public TorrentDownloadImpl getTask(String id) {
        return downloads.get(id);
    }

    /**
     * Runs on the caller's thread in registration order; a listener that throws stops delivery to
     * the listeners after it.
     */
    void notifyListeners(CallListener call) {
        for (TorrentEngineListener listener : listeners)
            call.apply(listener);
    }

    private static SettingsPack settingsPack(SessionSettings settings) {
        return new SettingsPack().listenInterfaces(settings.listenInterfaces)
                .downloadRateLimit(settings.downloadRateLimit).uploadRateLimit(settings.uploadRateLimit)
                .setBoolean(bool_types.enable_dht.swigValue(), false).setBoolean(bool_types.enable_lsd.swigValue(), false)
                .setBoolean(bool_types.enable_upnp.swigValue(), false).setBoolean(bool_types.enable_natpmp.swigValue(), false);
    }

    public void start() {
        // Registered before start, so alerts raised while starting, such as a failed listen, are
        // not missed.
        session.addListener(new InnerListener());
        session.start(new SessionParams(settingsPack(settings)));
        notifyListeners(new TorrentSessionFunctionListener(1));
    }

    public void stop() {
        // doStop blocks, so it runs on its own thread and stop returns at once.
        new Thread(new TorrentSessionRunnable(0, this)).start();
    }

    static void doStop(TorrentSessionImpl impl) {
        // Waits for the Completable built from the downloads, then for counted moves, and only
        // then stops the session. The session therefore never stops while a counted move is
        // pending.
        Observable.fromIterable(impl.downloads.values())
                .filter(new TorrentSessionFunctionListener(2))
                .map(new TorrentSessionFunctionListener(2))
                .toList()
                .flatMapCompletable(new TorrentSessionFunctionListener(1))
                .blockingAwait();
        impl.criticalWork.awaitCompletion();
        impl.session.stop();
        impl.notifyListeners(new TorrentSessionFunctionListener(0));
    }

    public void applySettings(SessionSettings settings) {
        // Applied on a new thread; the call returns before the pack reaches the session.
        new Thread(new TorrentSessionSettingsRunnable(this, settings, 1)).start();
    }

    static void doApplySettings(TorrentSessionImpl impl, SessionSettings settings) {
        impl.settings = settings;
        impl.session.applySettings(settingsPack(settings));
    }

    public void reloadSettings(Uri file) {
        new Thread(new TorrentSessionSettingsRunnable(this, file, 0)).start();
    }

    static void doReloadSettings(TorrentSessionImpl impl, Uri file) {
        // Reads a bencoded session-params file and applies only its settings. Only the Uri's path
        // is used, so the Uri must name a local file.
        impl.session.applySettings(new SessionParams(new File(file.getPath())).getSettings());
    }

    public void importTorrent(Uri torrentFile, String saveDir) {
        // Returns once the torrent is handed to the session; the download object appears later
        // through the ADD_TORRENT alert.
        session.download(new TorrentInfo(new File(torrentFile.getPath())), new File(saveDir));
    }

    public void removeTorrent(String id) {
        // Removal is reported later by the TORRENT_REMOVED alert, not here.
        session.remove(getTask(id).handle);
    }

    public void fetchMagnet(String uri) {
        // Each call gets its own thread, which may block for up to MAGNET_TIMEOUT_SEC.
        new Thread(new LoadTorrentTask(uri)).start();
    }

    public void startExportFile(String id, Uri file) {
        // Writes the bytes from createTorrent to the Uri's path on the io scheduler; success is
        // silent and only errors are handled.
        Completable.fromAction(() -> Files.write(new File(file.getPath()).toPath(), getTask(id).handle.createTorrent()))
                .subscribeOn(Schedulers.io())
                .subscribe(() -> {}, new TorrentSessionConsumerCallListener(this));
    }

    static void onExportError(TorrentSessionImpl impl, Throwable e) {
        // Passes the error's toString to onTorrentError, e.g. the text of a NoSuchFileException
        // when the target folder does not exist.
        impl.onTorrentError(e.toString());
    }

    void onTorrentError(String errorMsg) {
        notifyListeners(new TorrentSessionStringCallListener(errorMsg, 0));
    }

    static void notifySessionError(String errorMsg, TorrentEngineListener listener) {
        listener.onSessionError(errorMsg);
    }

    void alert(Alert<?> alert) {
        notifyListeners(new TorrentSessionAlertCallListener(0, alert));
    }

    static void notifyAlert(Alert<?> alert, TorrentEngineListener listener) {
        // Reports the alert's message through onSessionError for alerts the session listener has
        // no case for.
        listener.onSessionError(alert.message());
    }

    void importTorrentComplete(String id) {
        notifyListeners(new TorrentSessionEventListener(0, this, id));
    }

    static void notifyImportComplete(TorrentSessionImpl impl, String id, TorrentEngineListener listener) {
        // A null exception tells the listener the import succeeded.
        listener.onTorrentImported(id, null);
    }

    static void notifyMagnetLoaded(TorrentSessionImpl impl, TorrentEngineListener listener) {
        // Reads the shared loadedMagnet, which LoadTorrentTask.run sets just before notifying
        // under the session lock.
        listener.onMagnetLoaded(impl.loadedMagnet.uri, impl.loadedMagnet.bencode);
    }

    final class InnerListener implements AlertListener {
        @Override
        public int[] types() {
            // LISTEN_FAILED is the only listed type without its own case, so it is the one that
            // reaches the default branch.
            return new int[] {AlertType.ADD_TORRENT.swig(), AlertType.TORRENT_REMOVED.swig(),
                    AlertType.TORRENT_ERROR.swig(), AlertType.LISTEN_FAILED.swig()};
        }

        @Override
        public void alert(Alert<?> alert) {
            switch (alert.type()) {
                case ADD_TORRENT:
                    /* The alert's own handle dies with the alert */
                    onTorrentAdded(session.find(((TorrentAlert<?>) alert).handle().infoHash()));
                    break;
                case TORRENT_REMOVED:
                    // The removal alert carries info hashes rather than a live handle; the hex of
                    // the best one is used as the map key.
                    onTorrentRemoved(((TorrentRemovedAlert) alert).getInfoHashes().getBest().toHex());
                    break;
                case TORRENT_ERROR:
                    onTorrentError(alert.message());
                    break;
                default:
                    TorrentSessionImpl.this.alert(alert);
            }
        }

        private void onTorrentAdded(TorrentHandle handle) {
            // The download goes into the map before any listener hears of it, so getTask works
            // inside onTorrentAdded callbacks.
            TorrentDownloadImpl task = new TorrentDownloadImpl(TorrentSessionImpl.this, handle);
            downloads.put(task.id, task);
            notifyListeners(new TorrentSessionStringCallListener(task.id, 1));
            // The directory check runs synchronously on this alert thread. Success reports the
            // import, and failure goes to importTorrentFailed.
            task.checkTorrentDirectory().subscribe(() -> importTorrentComplete(task.id), task::importTorrentFailed);
        }

        static void notifyTorrentAdded(String id, TorrentEngineListener listener) {
            listener.onTorrentAdded(id);
        }

        private void onTorrentRemoved(String id) {
            // remove returns null for an unknown or already removed id, and that case is ignored,
            // so a repeated alert notifies only once.
            TorrentDownloadImpl task = downloads.remove(id);
            if (task != null) {
                // Unregistered so the removed download stops receiving alerts.
                session.removeListener(task.listener);
                notifyListeners(new TorrentSessionStringCallListener(id, 2));
            }
        }

        static void notifyTorrentRemoved(String id, TorrentEngineListener listener) {
            listener.onTorrentRemoved(id);
        }
    }

    final class LoadTorrentTask implements Runnable {
        final String uri;
        byte[] bencode;

        LoadTorrentTask(String uri) {
            this.uri = uri;
        }

        @Override
        public void run() {
            // Blocks for up to MAGNET_TIMEOUT_SEC; null means no metadata arrived in time.
            bencode = session.fetchMagnet(uri, MAGNET_TIMEOUT_SEC, dataDir);
            if (bencode == null)
                metaDataFailed();
            else
                synchronized (TorrentSessionImpl.this) {
                    loadedMagnet = this;
                    notifyListeners(new TorrentSessionConsumerCallListener(TorrentSessionImpl.this));
                }
        }

        private void metaDataFailed() {
            notifyListeners(new TorrentSessionAlertCallListener(1, this));
        }

        static void notifyMetaDataFailed(LoadTorrentTask task, TorrentEngineListener listener) {
            // A null bencode tells the listener the fetch failed.
            listener.onMagnetLoaded(task.uri, null);
        }
    }
}
