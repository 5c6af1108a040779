package com.talrerel.osmose.core.model.exceptions;

/** A configuration id that cannot be read. */
public class InvalidConfigurationIdException extends IllegalArgumentException {
  public InvalidConfigurationIdException(final String message) {
    super(message);
  }
}
