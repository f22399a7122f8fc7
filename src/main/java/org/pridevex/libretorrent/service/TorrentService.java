/*
 * Android service that owns the torrent session for its lifetime. onCreate builds the session with
 * the app's files directory as data directory and default settings, then starts it. Binders hand
 * that same session to in-process clients. onDestroy starts the stop, which finishes on its own
 * thread after the service is gone.
 */
package org.pridevex.libretorrent.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import org.pridevex.libretorrent.core.model.session.TorrentSessionImpl;
import org.pridevex.libretorrent.core.settings.SessionSettings;

public class TorrentService extends Service {
    private TorrentSessionImpl session;

    public class LocalBinder extends Binder {
        public TorrentSessionImpl getSession() {
            return session;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        session = new TorrentSessionImpl(getFilesDir(), new SessionSettings());
        session.start();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        session.stop();
        super.onDestroy();
    }
}
