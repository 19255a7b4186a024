package app.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;

/**
 * Reads a value of a known type from a decoder.
 */
public interface Deserializer {

    /**
     * Reads one value of the shape given by getDescriptor().
     */
    public Object deserialize(Decoder decoder);
    public SerialDescriptor getDescriptor();

}
