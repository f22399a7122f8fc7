package org.pridevex.libretorrent.core.settings;

public class SessionSettings {
    public String listenInterfaces = "0.0.0.0:6881";
    /* Bytes per second, 0 is unlimited */
    public int downloadRateLimit;
    public int uploadRateLimit;
}
