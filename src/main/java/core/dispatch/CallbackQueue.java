/*
 * Keeps one stack of Runnables for each render phase and runs a phase's stack when that phase
 * signals. The Holder instance registers a ConsumerAdapter for every phase when it is built.
 */
package core.dispatch;

import app.scene2.RenderSignals;

import java.util.EnumMap;
import java.util.Stack;

public final class CallbackQueue {
	public final EnumMap<RenderSignals.RenderPhase, Stack<Runnable>> queues = new EnumMap<>(RenderSignals.RenderPhase.class);

	private CallbackQueue(Object ignored ) {

		for(RenderSignals.RenderPhase phase : RenderSignals.RenderPhase.values()) {

			queues.put(phase, new Stack<Runnable>());

			phase.register(new ConsumerAdapter(this, phase));
		}
	}

	private void drain(RenderSignals.RenderPhase phase, Void ignored ) {
		Stack<Runnable> stack = queues.get(phase);
		// Pops newest first until the stack is empty, so a Runnable that pushes onto the same
		// stack runs in this same drain.
		while (!stack.isEmpty()){
			stack.pop().run();
		}
	}

	public static void drainFor(CallbackQueue owner, RenderSignals.RenderPhase phase, Void ignored) {
		owner.drain(phase, ignored);
	}

	public static final class Holder {
		public static final CallbackQueue INSTANCE = new CallbackQueue(null);
	}
}
