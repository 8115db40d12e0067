/*
 * Decides, at the head of each primary click on a battle option tile, whether the tile is a run
 * button and whether to take the click over. The tile's label is read by reflection from a field
 * named text. It is matched by translation key or against a fixed set of lowercase labels, and the
 * click is checked against the tile's bounds before anything happens. The battle is then classed
 * from BattleLogger state as PvP, NPC or wild. PvP opens a confirmation dialog, while NPC and wild
 * send a forfeit packet at once only when the matching config switch is on. A click that is taken
 * over gets a true return value; every other path returns without touching the callback, so the
 * original handler runs.
 */
package name.modid.mixin.client;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleOptionTile;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.BattleExtrasConfig;
import name.modid.client.BattleLogger;

import net.minecraft.class_2561;
import net.minecraft.class_2588;
import net.minecraft.class_310;
import net.minecraft.class_410;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts the run/escape/forfeit button click in battle.
 * 
 * For PvP battles:
 * - Shows a confirmation screen
 * - Sends the forfeit packet on confirm
 * 
 * For NPC battles (recording):
 * - If enabled in the config, instantly forfeits and closes the GUI without confirmation
 * 
 * For wild battles:
 * - If enabled in the config, instantly runs and closes the GUI; otherwise run works normally
 */
@Mixin(value = BattleOptionTile.class, remap = false)
public abstract class BattleGeneralActionSelectionMixin {

    /**
     * Static, so it is shared by every tile instance. It is set when the PvP dialog is queued and
     * cleared when the dialog answers or an instant forfeit is sent. While it is true, a PvP click
     * skips the dialog branch. Because the NPC and wild flags are both false for PvP, that click
     * falls through to the original handler.
     */
    @Unique private static boolean pendingForfeitConfirmation = false;

    /**
     * Runs before the tile's own handler. The callback is cancellable, so setting a true return
     * value stops that handler from running.
     */
    @Inject(method = "mousePrimaryClicked", at = @At("HEAD"), cancellable = true)
    private void onRunButtonClick(double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir) {
        // Any Throwable from the reflection, the battle lookup or the config calls is swallowed.
        // The click then stays uncancelled unless setReturnValue was already called.
        try {
            // Try to access 'text' field via reflection and extract string/translation key.
            java.lang.reflect.Field textField = null;
            // At runtime this is the tile object, so getDeclaredFields sees only fields declared
            // on its exact runtime class, not inherited ones.
            Class<?> tileClass = this.getClass();
            String buttonText = null;
            String translationKey = null;
            for (java.lang.reflect.Field f : tileClass.getDeclaredFields()) {
                if (f.getName().equals("text")) { textField = f; break; }
            }
            if (textField != null) {
                textField.setAccessible(true);
                Object textValue = textField.get(this);
                if (textValue != null) {
                    // A class_2561 yields its plain string, and also a translation key when its
                    // method_10851 result is a class_2588. Any other type falls back to a public
                    // getString method found by reflection; if that method is missing, the
                    // exception goes to the outer catch.
                    if (textValue instanceof net.minecraft.class_2561 component) {
                        // if translatable, record key
                        if (component.method_10851() instanceof class_2588 translatable) {
                            translationKey = translatable.method_11022();
                        }
                        buttonText = component.getString();
                    } else {
                        // try getString() via reflection if possible
                        java.lang.reflect.Method getStringMethod = textValue.getClass().getMethod("getString");
                        buttonText = (String) getStringMethod.invoke(textValue);
                    }
                }
            }
            // Neither a key nor a label was found, for example when no field named text exists, so
            // the click is left to the original handler.
            if (buttonText == null && translationKey == null) return; // cannot determine

            // Determine if this looks like a Run button using translation key first, then fallback to localized string.
            boolean isRun = false;
            // The key test runs first because it does not depend on the client language. Any key
            // containing .run anywhere counts as a run key.
            if (translationKey != null) {
                String lowerKey = translationKey.toLowerCase();
                isRun = lowerKey.endsWith(".run") || lowerKey.contains(".run");
            }
            if (!isRun && buttonText != null) {
                String label = buttonText.trim().toLowerCase();
                // Labels are trimmed and lowercased and must match one entry exactly, so " RUN "
                // matches while "Run away" does not.
                isRun = label.equals("run") || label.equals("flee") || label.equals("escape") || label.equals("forfeit") || label.equals("побег") || label.equals("fuite") || label.equals("flucht") || label.equals("huida") || label.equals("fuga") || label.equals("逃げる") || label.equals("도망") || label.equals("逃跑");
            }
            if (!isRun) return;

            // Verify hover region: prefer BattleOptionTile methods, then reflection fields. If unknown, do not block the click.
            boolean inside = false;
            // Three probes are tried in order: a public isHovered(double,double), then a public
            // isMouseOver(double,double), then four declared fields read as numbers. Only a
            // missing method moves on to the next probe; any other failure sets inside to false.
            try {
                // try method name 'isHovered(double,double)'
                java.lang.reflect.Method isHoveredMethod = this.getClass().getMethod("isHovered", double.class, double.class);
                inside = (boolean) isHoveredMethod.invoke(this, mouseX, mouseY);
            } catch (NoSuchMethodException nsme) {
                try {
                    java.lang.reflect.Method isMouseOverMethod = this.getClass().getMethod("isMouseOver", double.class, double.class);
                    inside = (boolean) isMouseOverMethod.invoke(this, mouseX, mouseY);
                } catch (NoSuchMethodException nsme2) {
                    // try fields x,y,width,height
                    try {
                        java.lang.reflect.Field xField = this.getClass().getDeclaredField("x");
                        xField.setAccessible(true);
                        java.lang.reflect.Field yField = this.getClass().getDeclaredField("y");
                        yField.setAccessible(true);
                        java.lang.reflect.Field widthField = this.getClass().getDeclaredField("width");
                        widthField.setAccessible(true);
                        java.lang.reflect.Field heightField = this.getClass().getDeclaredField("height");
                        heightField.setAccessible(true);
                        double x = ((Number) xField.get(this)).doubleValue();
                        double y = ((Number) yField.get(this)).doubleValue();
                        double width = ((Number) widthField.get(this)).doubleValue();
                        double height = ((Number) heightField.get(this)).doubleValue();
                        // The box is half-open. With x=10 and width=20, mouseX 10 is inside and
                        // mouseX 30 is outside; the same holds for y and height.
                        inside = (mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height);
                    } catch (Throwable t) {
                        // can't determine hover geometry; leave the click to normal handling
                        inside = false;
                    }
                } catch (Throwable ex) {
                    inside = false;
                }
            } catch (Throwable ex) {
                inside = false;
            }

            // A tile that reports false, or whose bounds cannot be read, never takes over the
            // click.
            if (!inside) {
                // Not hovering over this tile — do not proceed, allow normal handling
                CobblemonBattleInfoClient.debug("Run mixin: click not on tile (mouseX=" + mouseX + ", mouseY=" + mouseY + ", text='" + buttonText + "')");
                return;
            }

            // Hovering confirmed; proceed with run handling
            CobblemonBattleInfoClient.debug("Run mixin: hovered=true (mouseX=" + mouseX + ", mouseY=" + mouseY + ", text='" + buttonText + "')");

            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            // With no active battle there is nothing to forfeit, so the original handler runs.
            if (battle == null) return;
            
            boolean isPvP = BattleLogger.isPvPBattle();
            // Only one of the three flags can be true. PvP wins, a non-PvP battle counts as NPC
            // only while BattleLogger is recording, and every other battle is treated as wild.
            boolean isNPC = !isPvP && BattleLogger.isRecording();
            boolean isWild = !isPvP && !isNPC;
            
            CobblemonBattleInfoClient.debug("Run button clicked - isPvP: {}, isNPC: {}, isWild: {}", isPvP, isNPC, isWild);
            
            // Handle PvP battles - show confirmation dialog
            if (isPvP && !pendingForfeitConfirmation) {
                // Set before the dialog is queued, so another click on the tile in the meantime
                // cannot queue a second dialog.
                pendingForfeitConfirmation = true;
                // The battle id is captured now because the answer arrives later, when the battle
                // lookup may no longer return this battle.
                final java.util.UUID battleId = battle.getBattleId();
                
                class_310.method_1551().execute(() -> {
                    // The object in field_1755 is read before the dialog replaces it, so a
                    // declined dialog can pass the same object back to method_1507.
                    class_437 battleScreen = class_310.method_1551().field_1755;
                    class_310.method_1551().method_1507(new class_410(confirmed -> {
                        // Cleared on both answers, so the next PvP click opens a fresh dialog.
                        pendingForfeitConfirmation = false;
                        
                        if (confirmed) {
                            sendForfeitPacket(battleId);
                            CobblemonBattleInfoClient.debug("PvP forfeit confirmed by user");
                            // On confirm, method_1507 is given null after the packet is sent,
                            // instead of the saved object.
                            class_310.method_1551().method_1507(null);
                        } else {
                            class_310.method_1551().method_1507(battleScreen);
                        }
                    }, 
                    class_2561.method_43471("confirm.cobblemon-battle-extras.forfeit.title"), 
                    class_2561.method_43471("confirm.cobblemon-battle-extras.forfeit.message")));
                });
                
                // The click is consumed at once. The forfeit itself happens later, and only if the
                // dialog is confirmed.
                cir.setReturnValue(true);
                return;
            }
            
            // Handle NPC battles based on config
            if (isNPC) {
                // With the switch off nothing is cancelled, so the original tile handler does its
                // usual work.
                if (!BattleExtrasConfig.isInstantNPCForfeitEnabled()) {
                    CobblemonBattleInfoClient.debug("NPC battle - using vanilla forfeit confirmation (config disabled)");
                    return;
                }
                
                pendingForfeitConfirmation = false;
                // The packet is sent right away during this call; only the method_1507(null) call
                // is queued through execute.
                sendForfeitPacket(battle.getBattleId());
                CobblemonBattleInfoClient.debug("Instant NPC forfeit sent (config enabled)");
                
                class_310.method_1551().execute(() -> {
                    class_310.method_1551().method_1507(null);
                });
                
                // No return follows, but isWild is false whenever isNPC is true, so the wild
                // branch below is skipped.
                cir.setReturnValue(true);
            }
            
            // Handle wild battles based on config
            if (isWild) {
                if (!BattleExtrasConfig.isInstantWildRunEnabled()) {
                    CobblemonBattleInfoClient.debug("Wild battle - using vanilla run behavior (config disabled)");
                    // Don't cancel - let vanilla handle
                    return;
                }
                
                // Instant run enabled - send forfeit packet
                pendingForfeitConfirmation = false;
                // Wild runs use the same forfeit packet as NPC battles rather than a separate run
                // action.
                sendForfeitPacket(battle.getBattleId());
                CobblemonBattleInfoClient.debug("Instant run from wild battle (config enabled)");
                
                class_310.method_1551().execute(() -> {
                    class_310.method_1551().method_1507(null);
                });
                
                cir.setReturnValue(true);
            }
        } catch (Throwable ignored) {
            // Do not propagate errors from client-side hooks.
        }
    }
    
    /**
     * Builds and sends a battle action packet that holds one forfeit response, using reflection
     * only. Both classes are loaded by name. The response needs a callable no-arg constructor and
     * the packet needs a public (UUID, List) constructor. A missing class or constructor, or a
     * failing call, ends in the catch and nothing is sent.
     */
    private void sendForfeitPacket(java.util.UUID battleId) {
        try {
            // Create forfeit action response
            Class<?> forfeitClass = Class.forName("com.cobblemon.mod.common.battles.ForfeitActionResponse");
            Object forfeitResponse = forfeitClass.getDeclaredConstructor().newInstance();
            
            // Create packet with the actions list
            Class<?> packetClass = Class.forName("com.cobblemon.mod.common.net.messages.server.battle.BattleSelectActionsPacket");
            java.lang.reflect.Constructor<?> constructor = packetClass.getConstructor(java.util.UUID.class, java.util.List.class);
            // The actions list holds exactly one element, and Collections.singletonList makes it
            // immutable.
            Object packet = constructor.newInstance(battleId, java.util.Collections.singletonList(forfeitResponse));
            
            // Send to server
            for (java.lang.reflect.Method method : packetClass.getMethods()) {
                // The first public zero-argument method named sendToServer is invoked on the
                // packet. If the loop finds none, the method returns without sending and without
                // logging.
                if (method.getName().equals("sendToServer") && method.getParameterCount() == 0) {
                    method.invoke(packet);
                    return;
                }
            }
        } catch (Exception ignored) {
            // Packet classes unavailable or incompatible; nothing is sent
        }
    }
}
