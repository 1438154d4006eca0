package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * Test-only sms: connection for MicroEmulator, which looks up org.microemu.cldc.PROTOCOL.Connection.
 * Like the host without SMS it refuses to open, unless a test lets sends succeed.
 */
public class Connection implements ClosedConnection, MessageConnection {
    public static boolean sendsSucceed;
    public static final Vector sent = new Vector();

    public javax.microedition.io.Connection open(String name) throws IOException {
        if (!sendsSucceed) {
            throw new ConnectionNotFoundException(name);
        }
        return this;
    }

    public Message newMessage(String type) {
        return new TextMessage() {
            public void setPayloadText(String data) {
                sent.addElement(data);
            }
        };
    }

    public void send(Message message) {
    }

    public void close() {
    }
}
