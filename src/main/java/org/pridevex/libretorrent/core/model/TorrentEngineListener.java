/*
 * Receives engine events from the session and its downloads, often on background threads. Every
 * method is a no-op, so subclasses override only the events they need. A null err in
 * onTorrentImported means success, and a null bencode in onMagnetLoaded means the fetch failed.
 */
package org.pridevex.libretorrent.core.model;

import org.pridevex.libretorrent.core.model.data.ReadPieceInfo;

public abstract class TorrentEngineListener {
    public void onSessionStarted() {}
    public void onSessionStopped() {}
    public void onSessionError(String errorMsg) {}
    public void onTorrentAdded(String id) {}
    public void onTorrentRemoved(String id) {}
    public void onTorrentImported(String id, Exception err) {}
    public void onTorrentError(String id, Exception err) {}
    public void onTorrentFinished(String id) {}
    public void onTorrentMoved(String id, String path) {}
    public void onReadPiece(String id, ReadPieceInfo info) {}
    public void onMagnetLoaded(String uri, byte[] bencode) {}
}
