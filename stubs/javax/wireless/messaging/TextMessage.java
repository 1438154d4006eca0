/*
 * Stand-in for the WMA (JSR-120) interface javax.wireless.messaging.TextMessage, which no
 * registry serves; only what GameData.purchase uses. The phone supplies the real one.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String data);
}
