/*
 * Holds ML Kit model directory names built from one pattern, such as
 * com.google.mlkit.translate.models, and keeps the ModelContext it is given. The translate and
 * custom names are public, and base is package-private.
 */
package mlkit;

import common.ModelContext;

import com.google.android.gms.common.internal.GmsLogger;

public class ModelFileHelper {
    private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");
    public static final String translateModelDir = String.format("com.google.mlkit.%s.models", "translate");
    public static final String customModelDir = String.format("com.google.mlkit.%s.models", "custom");
    static final String baseModelDir = String.format("com.google.mlkit.%s.models", "base");
    private final ModelContext client;

    public ModelFileHelper(ModelContext client) {
        this.client = client;
    }


}
