/*
 * Stand-in for JSR 120 (Wireless Messaging API), which no registry serves: only the members
 * SmsRegister calls. MicroEmulator has no sms: connection, so the registration SMS is not sent.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {

    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
