package observable;

import com.badlogic.gdx.Gdx;

import graphics.Listener;
import graphics.Setting;
import util.signal.Signal;

/**
 * An observable value: set stores the value and hands it to every subscriber. A drawing tool
 * reports to such values and is set with them; disposing one drops its subscribers.
 */
public class Property<T> extends Signal<T> implements Listener, Setting {

    public T value;

    public void set(T value) {
        this.value = value;
        emit(value);
    }

    /**
     * Sets the value from the input side: the render thread sets it on its next frame, or at once
     * when no application runs.
     */
    public void post(final T value) {
        if (Gdx.app == null) {
            set(value);
            return;
        }
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                set(value);
            }
        });
    }

    @Override
    public synchronized void dispose() {
        listeners.clear();
    }
}
