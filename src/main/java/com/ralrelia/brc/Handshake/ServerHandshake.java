/*
 * Extends handshake data with the server response's HTTP status code and message.
 */
package com.ralrelia.brc.Handshake;

public interface ServerHandshake extends Handshakedata {

    public short getHttpStatus();

    public String getHttpStatusMessage();
}
