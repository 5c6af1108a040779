package util.signal;

import errors.ModuleException;

/** produces a transformation that converts the given
 * input of type Key into an object of type Output. */
public interface Converter<Key, Output>
 {

  /** converts the given Key */
  Output convert(Key raw);

  /** An exception thrown by a converter */
  class ConverterError
      extends ModuleException
    {
      public ConverterError(String message)
       { super(Converter.class, message); }

    /** Exception thrown when the given key does not describe a valid constructor */
      public static class InvalidKeyException extends ConverterError
       {
        /**
         * rawKey must not be null, since toString is called on it.
         */
        public InvalidKeyException(Object rawKey)
         {
          super("The given Key: "
            + rawKey.toString() + " " +
            "does not describe a valid constructor"
            );
          }
        }

      }

  }
