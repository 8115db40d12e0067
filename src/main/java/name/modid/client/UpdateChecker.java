package name.modid.client;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

import name.modid.CobblemonBattleExtras;
import name.modid.CobblemonBattleInfoClient;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * On the first join of the session, asks the address in the client config, once and in the background, for the
 * latest version (plain text), and tells the player in chat when it is newer than this mod's version.
 * An empty address, no answer or a bad answer shows nothing.
 */
public class UpdateChecker {
    /**
     * Set on the first join and never cleared in this class, so the check runs at most once per
     * game session.
     */
    private static boolean joined = false;
    private static CompletableFuture<String> latestVersion;

    private static void checkForUpdates() {
        String url = BattleExtrasConfig.getUpdateCheckUrl();
        if (url == null || url.isBlank()) {
            // A completed null future still gives onPlayerJoin something to chain on, and null
            // means nothing is shown.
            latestVersion = CompletableFuture.completedFuture(null);
            return;
        }
        HttpRequest request;
        try {
            request = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(5)).GET().build();
        } catch (IllegalArgumentException e) {
            // URI.create and HttpRequest.newBuilder throw IllegalArgumentException for a malformed
            // address or a scheme other than http or https.
            latestVersion = CompletableFuture.completedFuture(null);
            return;
        }
        HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(5)).build();
        // Any status other than 200 gives null, and strip drops a trailing newline. exceptionally
        // turns timeouts and connection errors into null, so the chain never fails.
        latestVersion = client.sendAsync(request, HttpResponse.BodyHandlers.ofString())
            .thenApply(response -> response.statusCode() == 200 ? response.body().strip() : null)
            .exceptionally(e -> {
                CobblemonBattleInfoClient.debug("[UpdateChecker] Version check failed: {}", e.toString());
                return null;
            });
    }

    /**
     * synchronized so that two joins arriving together cannot both start a check.
     */
    public static synchronized void onPlayerJoin() {
        if (joined) {
            return;
        }
        joined = true;
        checkForUpdates();
        // Read on the joining thread before the callback, which may run later on the HTTP client's
        // thread.
        String current = currentVersion();
        latestVersion.thenAccept(latest -> {
            if (latest != null && isNewer(latest, current)) {
                class_310 mc = class_310.method_1551();
                // Chat must be sent on the client thread. The player may have left before the
                // answer arrived, so it is checked for null there.
                mc.execute(() -> {
                    if (mc.field_1724 != null) {
                        mc.field_1724.method_7353(class_2561.method_43469("chat.cobblemon-battle-extras.update_available", latest, current)
                            .method_27692(class_124.field_1054), false);
                    }
                });
            }
        });
    }

    private static String currentVersion() {
        // Falls back to "0" when the mod container is missing, so any well-formed latest version
        // such as "1" counts as newer.
        return FabricLoader.getInstance().getModContainer(CobblemonBattleExtras.MOD_ID)
            .map(mod -> mod.getMetadata().getVersion().getFriendlyString()).orElse("0");
    }

    /** Compares dotted version numbers part by part ("1.7.10" is newer than "1.7.9"); text that is not a version is not newer. */
    static boolean isNewer(String latest, String current) {
        // Only latest is checked here, which keeps parseLong below from throwing on its parts.
        // current is never rejected.
        if (!latest.matches("\\d+(\\.\\d+)*([+-].*)?")) {
            return false;
        }
        // Everything from the first + or - on is dropped, so "1.2-beta" compares equal to "1.2".
        String[] latestParts = latest.split("[+-]")[0].split("\\.");
        String[] currentParts = current.split("[+-]")[0].split("\\.");
        for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
            // Missing parts count as 0, so "1.7" against "1.7.0" is not newer.
            long latestPart = i < latestParts.length ? Long.parseLong(latestParts[i]) : 0;
            // Parts of current that are not plain digits count as 0.
            long currentPart = i < currentParts.length && currentParts[i].matches("\\d+") ? Long.parseLong(currentParts[i]) : 0;
            if (latestPart != currentPart) {
                return latestPart > currentPart;
            }
        }
        // Equal versions are not newer.
        return false;
    }
}
