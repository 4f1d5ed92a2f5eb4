/*
 * Holds the access token string that the login call returns, with value equality so that two
 * tokens compare equal when their strings match. The copy constructor takes the other token's
 * string reference, and both constructors allow the field to stay null.
 */
package com.pelbera.novadpc.data.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AccessToken {

  private String access_token;

  public AccessToken(){
  }

  public AccessToken(@NonNull AccessToken accessToken) {
    this.access_token = accessToken.access_token;
  }

  public AccessToken(String token) {
    this.access_token = token;
  }

  public String getAccessToken() {
    return access_token;
  }

  public void setAccessToken(String accessToken) {
    this.access_token = accessToken;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    AccessToken that = (AccessToken) o;

    // Two tokens with null strings count as equal, and a null string never equals a non-null one.
    return access_token != null ? access_token.equals(that.access_token) : that.access_token == null;

  }

  @Override
  public int hashCode() {
    // A null token hashes to 0, which agrees with equals, where all null-token instances are
    // equal.
    return access_token != null ? access_token.hashCode() : 0;
  }
}
