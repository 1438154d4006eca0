/*
 * Stand-in for the WMA (JSR-120) interface javax.wireless.messaging.Message, which no registry
 * serves; only what GameData.purchase uses. The phone supplies the real one.
 */
package javax.wireless.messaging;

public interface Message {
}
