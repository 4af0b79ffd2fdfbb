/*
 * Serializes to PayloadUtil's encoding of an empty string, whatever bytes construction received.
 */
package app.payload;

public final class EmptyPayloadA extends BytePayload {

    public EmptyPayloadA(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] toBytes() {
        return PayloadUtil.encode("");
    }
}
