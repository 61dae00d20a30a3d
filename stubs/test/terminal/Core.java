package terminal;

/**
 * The stand-in terminal's own state for the RPC link and the system calls.
 */
public class Core {
    static boolean rpcOpen;

    static void reset() {
        rpcOpen = false;
    }
}
