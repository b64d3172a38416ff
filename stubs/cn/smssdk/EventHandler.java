// Stand-in for the Mob SMS SDK's event handler (cn.smssdk.EventHandler), which no registry serves.
package cn.smssdk;

public class EventHandler {
    /** event is one of SMSSDK.EVENT_*, result SMSSDK.RESULT_COMPLETE. */
    public void afterEvent(int event, int result, Object data) {
    }
}
