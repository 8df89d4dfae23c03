/*
 * Decides which fields and classes Gson skips, based on a GsonExclude annotation and on the one
 * direction the strategy was built for. Each instance carries a single SerializationType, so
 * serializing and deserializing each need their own strategy. Anything without the annotation is
 * never skipped.
 */
package nl.elletec.rtllibrary.node;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonExclusionStrategy implements ExclusionStrategy {

    /**
     * Direction this instance filters for; it is set once in the constructor.
     */
    private SerializationType _serializationType;

    public GsonExclusionStrategy(SerializationType serializationType) {
        _serializationType = serializationType;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes pFieldAttributes) {
        boolean lSkip = false;
        GsonExclude lExclusion = pFieldAttributes.getAnnotation(GsonExclude.class);
        // With @GsonExclude(serialization = false), deserialization stays true, so the field is
        // skipped only by a DESERIALIZATION strategy and is still written when serializing. With
        // both flags false, nothing is skipped.
        if (lExclusion != null) {
            // skip serialization AND deserialization
            if (lExclusion.deserialization() && lExclusion.serialization()) {
                lSkip = true;
            }
            // skip depending on cases
            else if (lExclusion.deserialization() && _serializationType == SerializationType.DESERIALIZATION) {
                lSkip = true;
            }
            else if (lExclusion.serialization() && _serializationType == SerializationType.SERIALIZATION) {
                lSkip = true;
            }
        }
        return lSkip;
    }

    @Override
    public boolean shouldSkipClass(Class<?> pClass) {
        boolean lSkip = false;
        GsonExclude lExclusion = pClass.getAnnotation(GsonExclude.class);
        if (lExclusion != null) {
            // skip serialization AND deserialization
            if (lExclusion.deserialization() && lExclusion.serialization()) {
                lSkip = true;
            }
            // skip depending on cases
            else if (lExclusion.deserialization() && _serializationType == SerializationType.DESERIALIZATION) {
                lSkip = true;
            }
            else if (lExclusion.serialization() && _serializationType == SerializationType.SERIALIZATION) {
                lSkip = true;
            }
        }
        return lSkip;
    }


    /**
     * Selects which of the annotation's two flags applies to a strategy instance.
     */
    public enum SerializationType {
        SERIALIZATION, DESERIALIZATION
    }
}
