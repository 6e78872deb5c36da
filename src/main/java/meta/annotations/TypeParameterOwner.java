/*
 * Java element that exposes its type parameters as an untyped ArrayList.
 */
package meta.annotations;

import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaElement;

import java.util.ArrayList;

public interface TypeParameterOwner extends JavaElement {

    ArrayList getTypeParameters();
}
