// Stand-in for the state interface of Tencent's component utility library
// (com.tencent.component.utils.state), which can't be had; written from the callers in 001_live.
package com.tencent.component.utils.state;

import android.os.Message;

/**
 * One state of a {@link StateMachine}.
 */
public interface IState {

    /** Returned by {@link #processMessage} when the message was dealt with. */
    boolean HANDLED = true;
    /** Returned by {@link #processMessage} to pass the message on to the parent state. */
    boolean NOT_HANDLED = false;

    /** Called on the machine's thread when the state becomes active. */
    void enter();

    /** Called on the machine's thread when the state stops being active. */
    void exit();

    /**
     * Called on the machine's thread with each message while this state is active.
     *
     * @return {@link #HANDLED}, or {@link #NOT_HANDLED} to let the parent state try
     */
    boolean processMessage(Message msg);

    /** Name used in logs. */
    String getName();
}
