package meta.annotations;

import java.util.ArrayList;

/**
 * Descriptor that returns its type parameters as an ArrayList.
 */
public interface TypeParameterOwner extends Descriptor {

    ArrayList getTypeParameters();
}
