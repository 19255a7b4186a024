/*
 * Combines the write and read contracts into one type whose single descriptor getter satisfies
 * both parents.
 */
package app.codec;

import kotlinx.serialization.descriptors.SerialDescriptor;

public interface Codec extends Encoder, Deserializer {
    @Override
    public SerialDescriptor getDescriptor();
}
