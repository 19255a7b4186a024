package app.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

/**
 * Writes a value of a known type to an encoder.
 */
public interface Encoder {

    /**
     * Uses the library encoder type, fully qualified because this interface has the same simple
     * name.
     */
    public void serialize(kotlinx.serialization.encoding.Encoder encoder, Object value);
    public SerialDescriptor getDescriptor();

}
