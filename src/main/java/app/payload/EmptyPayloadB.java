/*
 * Ignores its constructor bytes when serializing, always returning PayloadUtil's empty-string
 * encoding.
 */
package app.payload;

public final class EmptyPayloadB extends BytePayload {

    public EmptyPayloadB(byte[] bytes) {
        super(bytes);
    }

    @Override
    public final byte[] toBytes() {
        return PayloadUtil.encode("");
    }
}
