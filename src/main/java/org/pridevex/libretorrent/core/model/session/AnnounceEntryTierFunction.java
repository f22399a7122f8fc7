package org.pridevex.libretorrent.core.model.session;

import java.util.function.ToIntFunction;

import org.libtorrent4j.AnnounceEntry;
import org.libtorrent4j.swig.announce_entry;

public final class AnnounceEntryTierFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object p1) {
        // Reads the tier from the native announce_entry that the AnnounceEntry wraps.
        announce_entry entry = ((AnnounceEntry) p1).swig();
        return entry.getTier();
    }
}
