package reporting;

import com.badlogic.gdx.Gdx;

/** Reports an error the engine recovered from: written to the log, the work goes on. */
public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(Throwable error) {
        if (Gdx.app != null) {
            Gdx.app.error("ErrorReporter", String.valueOf(error.getMessage()), error);
        } else {
            error.printStackTrace();
        }
    }
}
