/*
 * Stand-in for the WMA (JSR-120) interface javax.wireless.messaging.MessageConnection, which no
 * registry serves; only what GameData.purchase uses. The phone supplies the real one, opened by
 * Connector.open on an sms: address; MicroEmulator has none, so there the open fails.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    String TEXT_MESSAGE = "text";

    Message newMessage(String type);

    void send(Message message) throws IOException;
}
