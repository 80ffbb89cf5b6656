package net.bytebuddy.asm;

import net.bytebuddy.description.type.TypeDescription;

/**
 * A marker type that is not meant to be instantiated.
 */
class NoExceptionHandler extends Throwable {

    /**
     * The type description of this marker type.
     */
    static final TypeDescription DESCRIPTION = new TypeDescription.ForLoadedType(NoExceptionHandler.class);

    /**
     * A private constructor to avoid instantiation.
     */
    private NoExceptionHandler() {
        // Throwing here stops even reflective construction, since the private constructor alone
        // would not.
        throw new UnsupportedOperationException("This marker class is not supposed to be instantiated");
    }
}
