package org.pridevex.libretorrent.core.model.session;

import java.util.function.ToIntFunction;

import org.libtorrent4j.AnnounceEntry;
import org.libtorrent4j.swig.announce_entry;
import org.libtorrent4j.swig.libtorrent_jni;

public final class AnnounceEntryTierFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object p1) {
        // Reads the tier straight from the native announce_entry held in h, through its native
        // pointer.
        announce_entry entry = (announce_entry) ((AnnounceEntry) p1).h;
        return libtorrent_jni.announce_entry_tier_get(entry.swigCPtr, entry);
    }
}
