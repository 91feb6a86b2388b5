/*
 * Holds the outcome of one point key request: the error code and, only when that code is 0, the
 * server address, HTTP and HTTPS ports and public server key parsed from the response body.
 */
package ru.torteza.keyclient;

public class PointKeyResult {

    /**
     * Server result code; nonzero values come with the one-argument constructor, which leaves the
     * other fields null or 0.
     */
    private final int error;

    private String serverAddress;

    private int httpPort;

    private int httpsPort;

    private String openServerKey;

    public PointKeyResult(int error) {
        this.error = error;
    }

    public PointKeyResult(int error, String serverAddress, int httpPort, int httpsPort, String openServerKey) {
        this.error = error;
        this.serverAddress = serverAddress;
        this.httpPort = httpPort;
        this.httpsPort = httpsPort;
        this.openServerKey = openServerKey;
    }

    public int getError() {
        return error;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getHttpsPort() {
        return httpsPort;
    }

    public String getOpenServerKey() {
        return openServerKey;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    @Override
    public String toString() {
        return "PointKeyResult{"
                + "result=" + error
                + ", serverAddress=" + serverAddress
                + ", httpPort=" + httpPort
                + ", httpsPort=" + httpsPort
                + ", openServerKey=" + openServerKey 
                + '}';
    }
    
    
}
