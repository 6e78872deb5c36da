// Stand-in for a library client class that the app's merged helper takes (its library is not
// identified and not on the classpath), under the name the code gives it; nothing reads it.
package com.fasterxml.jackson.databind;

public class l_2 {
}
