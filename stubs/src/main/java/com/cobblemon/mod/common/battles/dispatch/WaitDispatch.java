// Stand-in for Cobblemon's WaitDispatch: a pause in the battle's dispatch queue, ready delaySeconds after it is made.
package com.cobblemon.mod.common.battles.dispatch;

public class WaitDispatch {
    private final long readyTime;

    public WaitDispatch(float delaySeconds) {
        this.readyTime = System.currentTimeMillis() + (int) (delaySeconds * 1000);
    }

    public long getReadyTime() {
        return readyTime;
    }

    public boolean canProceed() {
        return System.currentTimeMillis() >= readyTime;
    }
}
