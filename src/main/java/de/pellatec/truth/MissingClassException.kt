package de.pellatec.truth

/** The SDK's wrapper for a missing class, under the name the location request builder throws. */
typealias MissingClassException = TruthReflectiveException
