/*
 * Runs ahead of the battle message handler on each incoming battle message packet and never
 * cancels it. For every packet it first lets CobblemonBattleExtrasClient check for battle start
 * and end, then walks the packet's messages in order. Translatable messages are handed to
 * BattleMessageSubscriber, with extra debug output of their arguments when the key mentions a stat
 * or boost. Every non-null message then goes to BattleLogManager together with its translation
 * key, or null if it has none.
 */
package name.modid.mixin.client;

import com.cobblemon.mod.common.client.net.battle.BattleMessageHandler;
import com.cobblemon.mod.common.net.messages.client.battle.BattleMessagePacket;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.BattleMessageSubscriber;
import name.modid.client.CobblemonBattleExtrasClient;
import name.modid.client.battlelog.BattleLogManager;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to intercept BattleMessagePacket handling.
 * This allows us to capture battle log messages for BattleExtras.
 */
@Mixin(value = BattleMessageHandler.class, remap = false)
public class CobblemonBattleMessageHandlerMixin {

    private static final Logger LOGGER = LoggerFactory.getLogger("BattleExtras-MessageHandler");
    
    // SUPER EARLY debug - this runs when the class is loaded
    static {
        CobblemonBattleInfoClient.debug("[BattleExtras] CobblemonBattleMessageHandlerMixin CLASS LOADED!");
    }

    // Capture messages before the original handler runs
    @Inject(method = "handle", at = @At("HEAD"), require = 0)
    private void onBattleMessage(BattleMessagePacket packet, class_310 client, CallbackInfo ci) {
        CobblemonBattleInfoClient.debug("[BattleExtras] MIXIN METHOD CALLED!");
        this.processBattleMessage(packet);
    }

    private void processBattleMessage(BattleMessagePacket packet) {
        if (packet == null) return;
        // Called before the message loop and outside the try. It runs even for a packet with no
        // messages, and a failure in it is not caught here.
        CobblemonBattleExtrasClient.checkBattleStartAndEnd();
        
        try {
            // Extract messages from packet using direct API
            for (class_2561 component : packet.getMessages()) {
                if (component == null) continue;
                
                if (component.method_10851() instanceof class_2588 translatable) {
                    String key = translatable.method_11022();
                    CobblemonBattleInfoClient.debug("[BattleExtras] Translation key: {}", key);
                    
                    // This check only adds debug output. The subscriber dispatch below happens for
                    // every translatable message, whatever its key.
                    if (key != null && (key.contains("boost") || key.contains("stat"))) {
                        CobblemonBattleInfoClient.debug("[BattleExtras] STAT KEY DETECTED: {}", key);
                        Object[] args = translatable.method_11023();
                        CobblemonBattleInfoClient.debug("[BattleExtras]   args count: {}", args == null ? 0 : args.length);
                        if (args != null) {
                            for (int i = 0; i < args.length; i++) {
                                Object arg = args[i];
                                CobblemonBattleInfoClient.debug("[BattleExtras]   arg[{}] type: {}", i, (arg == null ? "null" : arg.getClass().getName()));
                                // For a class_2561 argument, its string is logged and, when it is
                                // translatable, its own key as well, which shows nested keys one
                                // level deep.
                                if (arg instanceof class_2561 argText) {
                                    CobblemonBattleInfoClient.debug("[BattleExtras]   arg[{}] text: {}", i, argText.getString());
                                    if (argText.method_10851() instanceof class_2588 argTranslatable) {
                                        CobblemonBattleInfoClient.debug("[BattleExtras]   arg[{}] inner key: {}", i, argTranslatable.method_11022());
                                    }
                                } else {
                                    CobblemonBattleInfoClient.debug("[BattleExtras]   arg[{}] value: {}", i, arg);
                                }
                            }
                        }
                    }
                    // Dispatch translatable message to BattleMessageSubscriber for pattern detection
                    BattleMessageSubscriber.onBattleTranslatableMessage(translatable);
                }
                
                // Process through BattleLogManager
                String translationKey = null;
                // Messages that are not translatable reach BattleLogManager with a null key.
                if (component.method_10851() instanceof class_2588 translatable) {
                    translationKey = translatable.method_11022();
                }
                BattleLogManager.addMessage(component, translationKey);
            }
        } catch (Throwable t) {
            // The try wraps the whole loop, so a failure on one message skips the rest of that
            // packet. The error is logged only at debug level.
            CobblemonBattleInfoClient.debug("[BattleExtras] Error processing battle message", t);
        }
    }
}
