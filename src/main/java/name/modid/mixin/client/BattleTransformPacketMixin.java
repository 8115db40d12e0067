/*
 * Hooks the end of the transform-Pokémon packet handler and passes each non-null packet to
 * BattleMessageSubscriber after the original handler has finished.
 */
package name.modid.mixin.client;

import com.cobblemon.mod.common.client.net.battle.BattleTransformPokemonHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleTransformPokemonPacket;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.BattleMessageSubscriber;

import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleTransformPokemonHandler.class)
public class BattleTransformPacketMixin {
    private static final Logger LOGGER = LoggerFactory.getLogger("BattleTransformPacketMixin");

    @Inject(method = "handle", at = @At("TAIL"), remap = false)
    private void handle(BattleTransformPokemonPacket packet, class_310 client, CallbackInfo ci) {
        // A Throwable from the subscriber is logged at error level with its stack trace and
        // swallowed, so it cannot escape into the handler after the handler's own work is done.
        if (packet == null) return;
        try {
            CobblemonBattleInfoClient.debug("[BattleTransformPacketMixin] BattleTransformPokemonPacket received!");
            BattleMessageSubscriber.onBattleTransformPacket(packet);
        } catch (Throwable t) {
            LOGGER.error("[BattleTransformPacketMixin] Error processing transform packet", t);
        }
    }
}
