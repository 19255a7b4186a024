/*
 * Adds to the module contract a lookup of a value's discriminator string, taking this package's
 * Encoder.
 */
package app.codec;

public interface DiscriminatorProvider extends ModuleProvider {

    String discriminatorOf(Encoder encoder, Object value);
}
