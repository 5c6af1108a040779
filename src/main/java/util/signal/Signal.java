/*
 * Keeps a list of consumers and passes each emitted value to every one of them. subscribe, emit
 * and unsubscribe synchronize on the signal. newSignal also records the signal it creates in the
 * static allSignals list.
 */
package util.signal;

import collection.ArrayList2;

public class Signal<Data>
 {

  /** all signals created by newSignal() */
  public static final ArrayList2<Signal> allSignals
      = new ArrayList2<>(16);

  public static Signal newSignal()
   {
    Signal signal = new Signal<>();
    allSignals.add(signal);
    return signal;
    }

  public final ArrayList2<Consumer<Data>> listeners
      = new ArrayList2<>(16);

  /**
   * The cast is sound because a consumer of any supertype of Data accepts every Data value.
   */
  @SuppressWarnings("unchecked")
  public synchronized void subscribe(Consumer<? super Data> listener)
   { listeners.add((Consumer<Data>) listener); }

  /** Subscribes listener to the busy state changes this signal carries (see SelectionBusyGuard.busyEvents). */
  public void addBusyListener(Consumer<? super Data> listener)
   { subscribe(listener); }

  public synchronized void emit(Data data)
   {
    for (Consumer<Data> listener : listeners)
     { listener.accept(data); }
    }

  public synchronized void unsubscribe(Consumer<? super Data> listener)
   { listeners.remove(listener); }

  }
