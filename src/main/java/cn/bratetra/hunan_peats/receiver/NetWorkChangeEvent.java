/*
 * Carries one connectivity flag, posted on EventBus by the network receiver.
 */
package cn.bratetra.hunan_peats.receiver;

public class NetWorkChangeEvent {
    public NetWorkChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean connected;
}
