/*
 * Exposes the kotlinx serialization module that an implementer supplies for resolving serializers.
 */
package app.codec;

import kotlinx.serialization.modules.SerializersModule;

public interface ModuleProvider {

    SerializersModule getSerializersModule();
}
