package app.validation;

/** The engine's argument checks and the errors they throw. */
public final class Checks {

    private Checks() {
    }

    public static final class Errors {

        private Errors() {
        }

        /**
         * An object handed to a part of the engine is not of the type that part works with (a
         * renderer given another renderer's scene, message or texture).
         */
        public static class Mismatch extends IllegalArgumentException {
            public final Class<?> receiver;
            public final Class<?> expected;

            public Mismatch(Class<?> receiver, Class<?> expected) {
                super(receiver.getName() + " expects a " + expected.getName());
                this.receiver = receiver;
                this.expected = expected;
            }
        }
    }
}
