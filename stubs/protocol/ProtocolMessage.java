// Stand-in for a DataTransport protocol message (not served here), under the name the code gives it.
package protocol;

public interface ProtocolMessage {
    byte[] toByteArray();
}
