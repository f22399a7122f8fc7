/*
 * A download that can be asked to stop through a Completable.
 */
package org.pridevex.libretorrent.core.model.session;

import io.reactivex.rxjava3.core.Completable;

public interface TorrentDownload {
    Completable requestStop();
}
