/*
 * Read-only type view: name, kind, nullability and annotations, plus elements read by position,
 * with indexOfName finding an element's position from its name.
 */
package meta.kinds;

import app.util2.ObfuscationUtils;

import java.util.List;

public interface TypeDescriptor {

    List getAnnotations();

    boolean isInline();

    boolean isNullable();

    ObfuscationUtils getKind();

    String getNameAt(int index);

    int getSize();

    TypeDescriptor getElementAt(int index);

    List getElements(int index);

    int indexOfName(String name);

    boolean hasFlag(int index);

    String getFullName();
}
