/*
 * Base for the live start-up states. It holds the owning LiveStateMachine, set through
 * setLiveStateMachine. On exit it logs how many milliseconds have passed since the state was first
 * entered during this stay. Subclasses call super in enter, processMessage and exit, which keeps
 * this timing working.
 */
package com.tencent.qgame.live.startup.state;

import android.os.Message;

import com.tencent.component.utils.state.State;
import com.tencent.qgame.live.startup.director.LiveStateMachine;
import com.tencent.qgame.live.util.LiveLog;

public class BaseState extends State
{

  public LiveStateMachine liveStateMachine;
  private boolean isFirstCome = true;
  private long enterTime;

  @Override
  public void enter()
  {
    super.enter();
    // Only the first enter after an exit records the time, so a repeated enter does not restart
    // the count.
    if (isFirstCome) {
      isFirstCome = false;
      enterTime = System.currentTimeMillis();
    }
  }

  @Override
  public boolean processMessage(final Message msg)
  {
    return super.processMessage(msg);
  }

  @Override
  public void exit()
  {
    super.exit();
    isFirstCome = true;
    LiveLog.d(getClass().getSimpleName(), "CostTime=" + (System.currentTimeMillis() - enterTime));
  }

  public void setLiveStateMachine(LiveStateMachine stateMachine)
  {
    liveStateMachine = stateMachine;
  }
}
