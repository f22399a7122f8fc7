package org.pridevex.libretorrent.core.model.data;

public class ReadPieceInfo {
    public final int piece;
    public final int size;
    /* Native address of the piece data, valid during the listener call */
    public final long bufferPtr;

    public ReadPieceInfo(int piece, int size, long bufferPtr) {
        this.piece = piece;
        this.size = size;
        this.bufferPtr = bufferPtr;
    }
}
