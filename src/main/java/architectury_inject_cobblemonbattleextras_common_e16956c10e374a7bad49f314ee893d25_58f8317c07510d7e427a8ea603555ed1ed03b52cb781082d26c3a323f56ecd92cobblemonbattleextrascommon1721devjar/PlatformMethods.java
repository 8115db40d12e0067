package architectury_inject_cobblemonbattleextras_common_e16956c10e374a7bad49f314ee893d25_58f8317c07510d7e427a8ea603555ed1ed03b52cb781082d26c3a323f56ecd92cobblemonbattleextrascommon1721devjar;

/**
 * Architectury injected methods.
 */
public final class PlatformMethods {
    /**
     * This copy always reports the Fabric target; nothing here checks the running platform.
     */
    public static String getCurrentTarget() {
        return "fabric";
    }
}
