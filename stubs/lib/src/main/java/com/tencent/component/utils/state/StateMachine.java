// Stand-in for the hierarchical state machine of Tencent's component utility library
// (com.tencent.component.utils.state), which can't be had; written from the callers in 001_live.
package com.tencent.component.utils.state;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A hierarchical state machine running on its own {@link HandlerThread}.
 * <p>
 * States are added with an optional parent, forming a tree. The active states are the path from
 * a root of the tree down to the current (leaf) state. Each message is offered to the current
 * state first, then to its parents in turn until one returns {@link IState#HANDLED}; if none does,
 * {@link #unhandledMessage} is called.
 * <p>
 * {@link #transitionTo} only records the destination. After the message being processed has gone
 * through its states, the machine exits the active states below the common ancestor of the current
 * and destination states (child first), enters the states down to the destination (parent first),
 * puts the messages deferred with {@link #deferMessage} back at the front of the queue in their
 * original order, and then calls {@link #onStateChanged} with the new current state.
 * <p>
 * enter, exit, processMessage and onStateChanged always run on the machine's thread. The send and
 * remove methods and {@link #getCurrentState} can be called from any thread.
 */
public class StateMachine {

    /** Internal messages carry this token as obj; no user message can. */
    private final Object mInternalToken = new Object();
    private static final int SM_INIT_CMD = -1;

    private final String mName;
    private final SmHandler mHandler;
    private volatile boolean mDbg;

    /** Every added state with its parent. Filled before start(), read on the machine thread. */
    private final HashMap<IState, StateInfo> mStateInfo = new HashMap<>();
    private StateInfo mInitialState;

    /* Machine thread only. */
    /** Active states, from the root (index 0) down to the current state. */
    private final ArrayList<StateInfo> mActiveStates = new ArrayList<>();
    private IState mDestState;
    private final ArrayList<Message> mDeferredMessages = new ArrayList<>();

    /** The current leaf state, readable from any thread. */
    private volatile IState mCurrentState;

    private final HaltingState mHaltingState = new HaltingState();

    private static class StateInfo {
        final IState state;
        final StateInfo parent;

        StateInfo(IState state, StateInfo parent) {
            this.state = state;
            this.parent = parent;
        }
    }

    /**
     * Consumes every message once the machine has halted.
     */
    private class HaltingState extends State {
        @Override
        public boolean processMessage(Message msg) {
            haltedProcessMessage(msg);
            return HANDLED;
        }

        @Override
        public String getName() {
            return "HaltingState";
        }
    }

    private class SmHandler extends Handler {
        SmHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            StateMachine.this.handleMessage(msg);
        }
    }

    /**
     * Creates the machine and starts its thread, named after the machine. Add the states, set the
     * initial state and call {@link #start()} before messages are processed.
     */
    protected StateMachine(String name) {
        mName = name;
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        mHandler = new SmHandler(thread.getLooper());
        addState(mHaltingState, null);
    }

    /**
     * Turns logging of messages and transitions on or off.
     */
    public void setDbg(boolean dbg) {
        mDbg = dbg;
    }

    /**
     * Adds a state under a parent. A parent not added yet is added as a root state. Adding a state
     * again under the same parent does nothing.
     *
     * @param parent the parent, or null for a root state
     */
    protected final void addState(State state, State parent) {
        registerState(state, parent);
    }

    /**
     * Adds a root state.
     */
    protected final void addState(State state) {
        registerState(state, null);
    }

    private StateInfo registerState(IState state, IState parent) {
        StateInfo parentInfo = null;
        if (parent != null) {
            parentInfo = mStateInfo.get(parent);
            if (parentInfo == null) {
                parentInfo = registerState(parent, null);
            }
        }
        StateInfo info = mStateInfo.get(state);
        if (info != null) {
            if (info.parent != parentInfo) {
                throw new IllegalStateException(state.getName() + " was already added under another parent");
            }
            return info;
        }
        info = new StateInfo(state, parentInfo);
        mStateInfo.put(state, info);
        if (mDbg) {
            Log.d(mName, "addState " + state.getName() + " parent=" + (parent == null ? "" : parent.getName()));
        }
        return info;
    }

    /**
     * Sets the state entered by {@link #start()}.
     */
    public final void setInitialState(State initialState) {
        mInitialState = mStateInfo.get(initialState);
        if (mInitialState == null) {
            throw new IllegalStateException(initialState.getName() + " was not added");
        }
    }

    /**
     * Starts the machine: the initial state and its parents are entered on the machine's thread
     * before any message already sent or sent later. {@link #getCurrentState()} returns the
     * initial state from now on.
     */
    public void start() {
        if (mInitialState == null) {
            throw new IllegalStateException("no initial state set");
        }
        mCurrentState = mInitialState.state;
        mHandler.sendMessageAtFrontOfQueue(Message.obtain(mHandler, SM_INIT_CMD, mInternalToken));
    }

    /**
     * The current (leaf) state; null before {@link #start()}.
     */
    public final IState getCurrentState() {
        return mCurrentState;
    }

    /**
     * Asks for a transition to the given state once the current message has been processed. The
     * last call during one message wins.
     */
    public final void transitionTo(IState destState) {
        if (mDbg) {
            Log.d(mName, "transitionTo " + destState.getName());
        }
        mDestState = destState;
    }

    /**
     * Leaves all states after the current message; from then on every message is consumed by
     * {@link #haltedProcessMessage} and nothing else runs.
     */
    public final void transitionToHaltingState() {
        transitionTo(mHaltingState);
    }

    /**
     * Keeps a copy of the message, to be processed again, ahead of all other queued messages,
     * after the next transition. Call from processMessage.
     */
    public final void deferMessage(Message msg) {
        Message copy = obtainMessage();
        copy.copyFrom(msg);
        mDeferredMessages.add(copy);
        if (mDbg) {
            Log.d(mName, "deferMessage what=" + msg.what);
        }
    }

    /**
     * Removes queued and delayed messages with this what. Deferred messages are kept.
     */
    public final void removeMessages(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * Called when no active state handled the message. Logs it.
     */
    protected void unhandledMessage(Message msg) {
        if (mDbg) {
            Log.d(mName, "unhandledMessage what=" + msg.what + " in " + getCurrentName());
        }
    }

    /**
     * Called for every message once the machine has halted. Logs it.
     */
    protected void haltedProcessMessage(Message msg) {
        if (mDbg) {
            Log.d(mName, "halted, dropping what=" + msg.what);
        }
    }

    /**
     * Called on the machine's thread after each transition, once the exits and enters are done,
     * with the new current state.
     */
    protected void onStateChanged(IState destState) {
        if (mDbg) {
            Log.d(mName, "state changed to " + destState.getName());
        }
    }

    /* Messages, all targeted at the machine's handler. */

    public final Message obtainMessage() {
        return Message.obtain(mHandler);
    }

    public final Message obtainMessage(int what) {
        return Message.obtain(mHandler, what);
    }

    public final Message obtainMessage(int what, Object obj) {
        return Message.obtain(mHandler, what, obj);
    }

    public final Message obtainMessage(int what, int arg1, int arg2) {
        return Message.obtain(mHandler, what, arg1, arg2);
    }

    public final Message obtainMessage(int what, int arg1, int arg2, Object obj) {
        return Message.obtain(mHandler, what, arg1, arg2, obj);
    }

    public void sendMessage(int what) {
        mHandler.sendMessage(obtainMessage(what));
    }

    public void sendMessage(int what, Object obj) {
        mHandler.sendMessage(obtainMessage(what, obj));
    }

    public void sendMessage(int what, int arg1) {
        mHandler.sendMessage(obtainMessage(what, arg1, 0));
    }

    public void sendMessage(int what, int arg1, int arg2) {
        mHandler.sendMessage(obtainMessage(what, arg1, arg2));
    }

    public void sendMessage(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(obtainMessage(what, arg1, arg2, obj));
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendMessageDelayed(int what, long delayMillis) {
        mHandler.sendMessageDelayed(obtainMessage(what), delayMillis);
    }

    public void sendMessageDelayed(int what, Object obj, long delayMillis) {
        mHandler.sendMessageDelayed(obtainMessage(what, obj), delayMillis);
    }

    /* Machine thread. */

    private void handleMessage(Message msg) {
        if (msg.obj == mInternalToken && msg.what == SM_INIT_CMD) {
            enterInitialStates();
            return;
        }
        if (mActiveStates.isEmpty()) {
            // Not started: start() queues the init message ahead of everything.
            Log.w(mName, "not started, dropping what=" + msg.what);
            return;
        }
        if (mDbg) {
            Log.d(mName, "processMessage what=" + msg.what + " in " + getCurrentName());
        }
        boolean handled = false;
        for (int i = mActiveStates.size() - 1; i >= 0 && !handled; i--) {
            handled = mActiveStates.get(i).state.processMessage(msg);
        }
        if (!handled) {
            unhandledMessage(msg);
        }
        performTransitions();
    }

    private void enterInitialStates() {
        ArrayList<StateInfo> path = pathTo(mInitialState);
        for (StateInfo info : path) {
            mActiveStates.add(info);
            if (mDbg) {
                Log.d(mName, "enter " + info.state.getName());
            }
            info.state.enter();
        }
        // A transition asked for in an enter() is carried out now.
        performTransitions();
    }

    private void performTransitions() {
        boolean transitioned = false;
        while (mDestState != null) {
            IState dest = mDestState;
            mDestState = null;
            StateInfo destInfo = mStateInfo.get(dest);
            if (destInfo == null) {
                throw new IllegalStateException(dest.getName() + " was not added");
            }
            ArrayList<StateInfo> path = pathTo(destInfo);
            int common = 0;
            while (common < mActiveStates.size() && common < path.size()
                    && mActiveStates.get(common) == path.get(common)) {
                common++;
            }
            for (int i = mActiveStates.size() - 1; i >= common; i--) {
                StateInfo info = mActiveStates.get(i);
                if (mDbg) {
                    Log.d(mName, "exit " + info.state.getName());
                }
                info.state.exit();
                mActiveStates.remove(i);
            }
            for (int i = common; i < path.size(); i++) {
                StateInfo info = path.get(i);
                mActiveStates.add(info);
                if (mDbg) {
                    Log.d(mName, "enter " + info.state.getName());
                }
                info.state.enter();
            }
            IState current = mActiveStates.get(mActiveStates.size() - 1).state;
            mCurrentState = current;
            transitioned = true;
            onStateChanged(current);
        }
        if (transitioned) {
            // Last first, so the first deferred message ends up at the head of the queue.
            for (int i = mDeferredMessages.size() - 1; i >= 0; i--) {
                mHandler.sendMessageAtFrontOfQueue(mDeferredMessages.get(i));
            }
            mDeferredMessages.clear();
        }
    }

    /** The states from the root down to the given one. */
    private static ArrayList<StateInfo> pathTo(StateInfo info) {
        ArrayList<StateInfo> path = new ArrayList<>();
        for (StateInfo i = info; i != null; i = i.parent) {
            path.add(0, i);
        }
        return path;
    }

    private String getCurrentName() {
        IState current = mCurrentState;
        return current == null ? "(none)" : current.getName();
    }
}
