package com.pelbera.novadpc.data.remote;

/**
 * The server setting: the Java system property "novadpc.server" (for example
 * "http://127.0.0.1:8089") replaces the scheme, host and port of every request URL. Unset, URLs
 * stay as written.
 */
public final class ServerSetting {

    public static final String PROPERTY = "novadpc.server";

    private ServerSetting() {
    }

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        // With the property unset or empty, or with a null URL, the URL is returned as is.
        if (server == null || server.isEmpty() || url == null) return url;
        int schemeEnd = url.indexOf("://");
        // A URL with no "://" is left unchanged.
        if (schemeEnd < 0) return url;
        int pathStart = schemeEnd + 3;
        while (pathStart < url.length() && "/?#".indexOf(url.charAt(pathStart)) < 0) pathStart++;
        String base = server.endsWith("/") ? server.substring(0, server.length() - 1) : server;
        return base + url.substring(pathStart);
    }
}
