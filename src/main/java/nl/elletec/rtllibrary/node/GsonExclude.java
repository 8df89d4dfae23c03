/*
 * Runtime field annotation whose two flags, both true by default, tell GsonExclusionStrategy
 * whether to skip a field when serializing, deserializing or both.
 */
package nl.elletec.rtllibrary.node;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface GsonExclude {
    boolean deserialization() default true;
    boolean serialization() default true;
}
