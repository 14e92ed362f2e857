// Stand-in for the base state class of Tencent's component utility library
// (com.tencent.component.utils.state), which can't be had; written from the callers in 001_live.
package com.tencent.component.utils.state;

import android.os.Message;

/**
 * A state that does nothing on enter and exit and handles no message. Subclasses override what
 * they need.
 */
public class State implements IState {

    protected State() {
    }

    @Override
    public void enter() {
    }

    @Override
    public void exit() {
    }

    @Override
    public boolean processMessage(Message msg) {
        return NOT_HANDLED;
    }

    /**
     * The simple class name, e.g. "SetupState".
     */
    @Override
    public String getName() {
        String name = getClass().getName();
        return name.substring(name.lastIndexOf('.') + 1).replace('$', '.');
    }
}
