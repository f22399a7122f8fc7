package org.pridevex.libretorrent.core.model.session;

import java.util.function.ToIntFunction;

import org.libtorrent4j.AnnounceEntry;
import org.libtorrent4j.swig.announce_entry;

public final class AnnounceEntryTierFunction implements ToIntFunction {
    @Override
    public int applyAsInt(Object entry) {
        // Reads the tier from the native announce_entry that the AnnounceEntry wraps.
        announce_entry nativeEntry = ((AnnounceEntry) entry).swig();
        return nativeEntry.getTier();
    }
}
