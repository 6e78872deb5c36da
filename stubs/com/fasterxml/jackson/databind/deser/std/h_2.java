// Stand-in for a library's open collection entry that the app's merged helper fills (its library
// is not identified and not on the classpath), under the name the code gives it.
package com.fasterxml.jackson.databind.deser.std;

import java.util.ArrayList;
import java.util.Collection;

public class h_2 {
    public final Collection<Object> c = new ArrayList<>();
}
