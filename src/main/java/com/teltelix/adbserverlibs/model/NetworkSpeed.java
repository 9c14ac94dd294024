/*
 * Upload and download speeds, kept both as raw floats and as display strings.
 */
package com.teltelix.adbserverlibs.model;

public class NetworkSpeed {
    public float uploadSpeed;
    public float downloadSpeed;
    public String formattedUploadSpeed;
    public String formattedDownloadSpeed;

    @Override
    public String toString() {
        // The formatted strings are wrapped in quotes, so a null value prints as 'null' inside
        // quotes.
        return "NetworkSpeed{" +
                "uploadSpeed=" + uploadSpeed +
                ", downloadSpeed=" + downloadSpeed +
                ", formattedUploadSpeed='" + formattedUploadSpeed + '\'' +
                ", formattedDownloadSpeed='" + formattedDownloadSpeed + '\'' +
                '}';
    }
}
