/*
 * Describes one API request: its type, call mode, URL, optional file size, headers, POST body and
 * URL parameters, plus a payload map and a step counter that are filled after construction.
 * Equality and hashing use the type, mode, URL, headers, POST parameters and payload. File size,
 * URL parameters and computedSteps are left out, so two calls that differ only in those are equal
 * and share a hash.
 */
package com.talrerel.osmose.core.model.objects.runtime.api;

import com.talrerel.osmose.core.model.enums.api.APIHeader;
import com.talrerel.osmose.core.model.enums.api.ApiCallMode;
import com.talrerel.osmose.core.model.enums.api.ApiType;

import app.text.normalize.CommonUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public final class ApiCall implements Serializable {
  public final ApiType type;
  public final ApiCallMode mode;
  public final String url;
  public final Long fileSize;
  public final Map<String, APIHeader> headers;
  public final String postParameters;
  public final Map<String, Object> urlParameters;
  public int computedSteps;

  /**
   * Starts empty; because it is part of equals and hashCode, changing it after the call is placed
   * in a hash-based collection changes its hash there.
   */
  public final Map<String, Object> payload = new HashMap<>();

  public ApiCall(
    final ApiType type,
    final ApiCallMode mode,
    final String url,
    final Long fileSize,
    final Map<String, APIHeader> headers,
    final String postParameters,
    Map<String, Object> urlParameters
  ) {
    this.type = type;
    this.mode = mode;
    this.url = url;
    this.fileSize = fileSize;
    this.headers = headers;
    this.postParameters = postParameters;
    // A null map is replaced by an empty one, so urlParameters is never null after construction; a
    // non-null map is kept as given.
    if (urlParameters == null) {
      urlParameters = new HashMap<>();
    }
    this.urlParameters = urlParameters;
  }

  @Override
  public final boolean equals(final Object o) {
    if (o == null || o.getClass() != ApiCall.class) {
      return false;
    }

    final ApiCall t = (ApiCall) o;

    return (
      CommonUtils.equalsNullable(this.type, t.type) &&
      CommonUtils.equalsNullable(this.mode, t.mode) &&
      CommonUtils.equalsNullable(this.url, t.url) &&
      CommonUtils.equalsNullable(this.headers, t.headers) &&
      CommonUtils.equalsNullable(this.postParameters, t.postParameters) &&
      CommonUtils.equalsNullable(this.payload, t.payload)
    );
  }

  @Override
  public final int hashCode() {
    // Starting from 0, each field is folded in by combineHash, in the same order that equals
    // compares them.
    int hash = 0;

    hash = CommonUtils.combineHash(hash, this.type);
    hash = CommonUtils.combineHash(hash, this.mode);
    hash = CommonUtils.combineHash(hash, this.url);
    hash = CommonUtils.combineHash(hash, this.headers);
    hash = CommonUtils.combineHash(hash, this.postParameters);
    hash = CommonUtils.combineHash(hash, this.payload);

    return hash;
  }
}
