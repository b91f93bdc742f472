/*
 * Read-only view of a handshake message: HTTP header fields by name, their names, and body bytes.
 */
package com.ralrelia.brc.Handshake;

import java.util.Iterator;

public interface Handshakedata {

    public boolean hasFieldValue( String name );

    public String getFieldValue( String name );

    public byte[] getContent();

    public Iterator<String> iterateHttpFields();
}
