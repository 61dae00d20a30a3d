package android.net.ethernet;

/**
 * Stand-in for the terminal ROM's framework class android.net.ethernet.EthernetManager (the
 * "ethernet" system service of D800 terminals), which Android 35 lacks: called members only, so
 * the library compiles against it. It is left out of the jar; on a terminal the ROM's own class
 * answers. It keeps the interface's state: enabling brings the interface up and the link with it.
 */
public class EthernetManager {
    private boolean enabled;

    public boolean setEthernetEnabled(boolean enable) {
        enabled = enable;
        return true;
    }

    /** 2 (connected) while enabled, else 0 (disconnected). */
    public int getEthernetConnectState() {
        return enabled ? 2 : 0;
    }

    /** 1 (up) while enabled, else 0 (down). */
    public int getEthernetIfaceState() {
        return enabled ? 1 : 0;
    }

    /** 1 while the cable carries a link, which is while the interface is enabled. */
    public int getEthernetCarrierState() {
        return enabled ? 1 : 0;
    }

    public String getEthernetIfaceName() {
        return "eth0";
    }
}
