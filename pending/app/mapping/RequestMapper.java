/*
 * Declares one conversion from a Request to a TypeContext.
 */
package app.mapping;

import types.TypeContext;

import requests.Request;

public interface RequestMapper {

    TypeContext mapRequest(Request request);
}
