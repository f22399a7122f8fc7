/*
 * Robolectric tests for the engine. The first test checks that navigation actions carry their ids
 * and arguments. The second drives a real libtorrent4j session through the service, using a
 * single-file torrent built by hand. It covers import, seeding, trackers, piece reads, magnet
 * fetches, export, storage moves, removal, a missing save folder, settings changes and shutdown.
 * Each step is checked by waiting for the matching listener callback.
 */
package org.pridevex.libretorrent.core.model.session;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeTrue;
import static org.mockito.ArgumentMatchers.*;
import static org.mockito.Mockito.*;

import android.net.Uri;
import java.io.*;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.libtorrent4j.TorrentInfo;
import org.pridevex.libretorrent.R;
import org.pridevex.libretorrent.core.model.TorrentEngineListener;
import org.pridevex.libretorrent.core.model.data.entity.TagInfo;
import org.pridevex.libretorrent.core.settings.SessionSettings;
import org.pridevex.libretorrent.service.TorrentService;
import org.pridevex.libretorrent.ui.home.DeleteTorrentDialogDirections;
import org.pridevex.libretorrent.ui.tag.SelectTagDialogDirections;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    @Test
    public void actionsCarryTheirIdAndArguments() {
        // Another directions class is expected to hand out the same add-feed action and arguments
        // as NavBarDirections.
        var feed = DeleteTorrentDialogDirections.actionAddFeedDialog(Uri.EMPTY);
        assertEquals(R.id.action_add_feed_dialog, feed.getActionId());
        assertEquals(Uri.EMPTY, feed.getArguments().getParcelable("url"));
        var denied = SelectTagDialogDirections.actionPermissionDeniedDialog("storage");
        assertEquals(R.id.action_permission_denied_dialog, denied.getActionId());
        assertEquals("storage", denied.getArguments().getString("permission"));
        var tag = new TagInfo();
        var tagged = SelectTagDialogDirections.actionAddTagDialog().setTag(tag);
        assertEquals(R.id.action_add_tag_dialog, tagged.getActionId());
        assertEquals(tag, tagged.getArguments().getSerializable("tag"));
        // A fresh add-tag action already holds a "tag" key before setTag is called.
        assertTrue(SelectTagDialogDirections.actionAddTagDialog().getArguments().containsKey("tag"));
    }

    @Test
    public void serviceSessionRunsEachJob() throws Exception {
        // libtorrent4j ships its Linux native library for x86_64 only
        assumeTrue(System.getProperty("os.arch").matches("amd64|x86_64"));
        // moved is the move target and does not exist yet; out is the export target and later
        // holds the settings file.
        File dir = Files.createTempDirectory(null).toFile(), moved = new File(dir, "m"), out = new File(dir, "o");
        // 1000 zero bytes match the torrent's single file, so the data checks as complete and the
        // torrent can seed without peers.
        Files.write(new File(dir, "data").toPath(), new byte[1000]);
        var sha1 = MessageDigest.getInstance("SHA-1");
        // Bencoded info dictionary with its keys in sorted order. The 1000-byte file is smaller
        // than the 16384-byte piece length, so there is one piece and pieces holds a single
        // 20-byte SHA-1. ISO_8859_1 maps each byte to one char and back, so the raw digest
        // survives inside the String.
        String info = "d6:lengthi1000e4:name4:data12:piece lengthi16384e6:pieces20:"
                + new String(sha1.digest(new byte[1000]), ISO_8859_1) + "e";
        // The hex SHA-1 of the exact info bytes is the v1 info hash, which the session uses as the
        // id.
        String id = HexFormat.of().formatHex(sha1.digest(info.getBytes(ISO_8859_1))), tracker = "http://127.0.0.1:9/";
        var torrent = Uri.fromFile(Files.writeString(new File(dir, "t").toPath(), "d13:announce-listll20:"
                + tracker + "0el20:" + tracker + "1ee4:info" + info + "e", ISO_8859_1).toFile());
        // unknown has 40 hex chars matching no torrent here; with DHT off nothing can supply its
        // metadata, so its fetch is expected to run to the timeout.
        String unknown = "magnet:?xt=urn:btih:" + "ab".repeat(20), magnet = "magnet:?xt=urn:btih:" + id;
        var l = mock(TorrentEngineListener.class);
        // Each verify waits up to 10 s for its asynchronous callback.
        var t = timeout(10_000);
        var service = Robolectric.buildService(TorrentService.class).create();
        var session = ((TorrentService.LocalBinder) service.get().onBind(null)).getSession();
        session.addListener(l);
        // Started first so its 20-second wait overlaps the rest of the test; its null result is
        // checked near the end with a longer wait.
        session.fetchMagnet(unknown);
        session.importTorrent(torrent, dir.getPath());
        // Added, then imported with a null error once the directory check passes, then finished
        // once the checked data makes it seed.
        verify(l, t).onTorrentAdded(id);
        verify(l, t).onTorrentImported(id, null);
        verify(l, t).onTorrentFinished(id);
        var task = session.getTask(id);
        // Tracker URLs come back in announce-list order, 0 then 1.
        assertEquals(List.of(tracker + 0, tracker + 1), task.getTrackers());
        task.readPiece(0);
        // With a single piece, reading piece 0 yields the whole 1000-byte file.
        verify(l, t).onReadPiece(eq(id), argThat(read -> read.size == 1000));
        session.fetchMagnet(magnet);
        verify(l, t).onMagnetLoaded(eq(magnet), notNull());
        // The first export lands in dir. The second targets a file inside moved, which does not
        // exist yet, so it fails and surfaces as a session error.
        session.startExportFile(id, Uri.fromFile(out));
        session.startExportFile(id, Uri.fromFile(new File(moved, "o")));
        verify(l, t).onSessionError(anyString());
        // The move creates moved and is reported with the new path once its alert arrives.
        task.moveFiles(moved.getPath());
        verify(l, t).onTorrentMoved(id, moved.getPath());
        // The exported file parses back to the same info hash.
        assertEquals(id, new TorrentInfo(out).infoHash().toHex());

        session.removeTorrent(id);
        verify(l, t).onTorrentRemoved(id);
        // Re-added after removal with a save path that does not exist, so the directory check
        // fails and the error reaches both onTorrentError and onTorrentImported.
        session.importTorrent(torrent, dir + "/missing");
        verify(l, t).onTorrentError(eq(id), any(FileNotFoundException.class));
        verify(l, t).onTorrentImported(eq(id), any(FileNotFoundException.class));

        var settings = new SessionSettings();
        // Not an address of this machine: the bind fails and nothing is sent
        settings.listenInterfaces = "[::2]:6881";
        settings.downloadRateLimit = 1000;
        session.applySettings(settings);
        // At least two, because the failed export already produced one session error and the
        // failed bind adds another.
        verify(l, t.atLeast(2)).onSessionError(anyString());
        // Read after the bind failure, which follows the new settings reaching the session.
        assertEquals(1000, session.session.downloadRateLimit());
        // Overwrites out with a bencoded settings dictionary that sets download_rate_limit to
        // 2000.
        session.reloadSettings(Uri.fromFile(Files.writeString(out.toPath(), "d8:settingsd19:download_rate_limiti2000eee").toFile()));
        // Waits past the 20 s magnet timeout for the unknown fetch to report null; the delay also
        // gives the reload thread time to run.
        verify(l, timeout(30_000)).onMagnetLoaded(unknown, null);
        assertEquals(2000, session.session.downloadRateLimit());
        // Destroying the service starts the session stop, which the test expects to end in
        // onSessionStopped.
        service.destroy();
        verify(l, t).onSessionStopped();
    }
}
