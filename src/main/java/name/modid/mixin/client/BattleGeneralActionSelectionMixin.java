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

    @Unique private static boolean pendingForfeitConfirmation = false;

    @Inject(method = "mousePrimaryClicked", at = @At("HEAD"), cancellable = true)
    private void onRunButtonClick(double mouseX, double mouseY, CallbackInfoReturnable<Boolean> cir) {
        try {
            // Try to access 'text' field via reflection and extract string/translation key.
            java.lang.reflect.Field fld = null;
            Class<?> clz = this.getClass();
            String objText = null;
            String transKey = null;
            for (java.lang.reflect.Field f : clz.getDeclaredFields()) {
                if (f.getName().equals("text")) { fld = f; break; }
            }
            if (fld != null) {
                fld.setAccessible(true);
                Object txtObj = fld.get(this);
                if (txtObj != null) {
                    if (txtObj instanceof net.minecraft.class_2561 mt) {
                        // if translatable, record key
                        if (mt.method_10851() instanceof class_2588 tc) {
                            transKey = tc.method_11022();
                        }
                        objText = mt.getString();
                    } else {
                        // try getString() via reflection if possible
                        java.lang.reflect.Method gs = txtObj.getClass().getMethod("getString");
                        objText = (String) gs.invoke(txtObj);
                    }
                }
            }
            if (objText == null && transKey == null) return; // cannot determine

            // Determine if this looks like a Run button using translation key first, then fallback to localized string.
            boolean isRun = false;
            if (transKey != null) {
                String tk = transKey.toLowerCase();
                isRun = tk.endsWith(".run") || tk.contains(".run");
            }
            if (!isRun && objText != null) {
                String comp = objText.trim().toLowerCase();
                isRun = comp.equals("run") || comp.equals("flee") || comp.equals("escape") || comp.equals("forfeit") || comp.equals("побег") || comp.equals("fuite") || comp.equals("flucht") || comp.equals("huida") || comp.equals("fuga") || comp.equals("逃げる") || comp.equals("도망") || comp.equals("逃跑");
            }
            if (!isRun) return;

            // Verify hover region: prefer BattleOptionTile methods, then reflection fields. If unknown, do not block the click.
            boolean inside = false;
            try {
                // try method name 'isHovered(double,double)'
                java.lang.reflect.Method m = this.getClass().getMethod("isHovered", double.class, double.class);
                inside = (boolean) m.invoke(this, mouseX, mouseY);
            } catch (NoSuchMethodException nsme) {
                try {
                    java.lang.reflect.Method m2 = this.getClass().getMethod("isMouseOver", double.class, double.class);
                    inside = (boolean) m2.invoke(this, mouseX, mouseY);
                } catch (NoSuchMethodException nsme2) {
                    // try fields x,y,width,height
                    try {
                        java.lang.reflect.Field fx = this.getClass().getDeclaredField("x");
                        fx.setAccessible(true);
                        java.lang.reflect.Field fy = this.getClass().getDeclaredField("y");
                        fy.setAccessible(true);
                        java.lang.reflect.Field fw = this.getClass().getDeclaredField("width");
                        fw.setAccessible(true);
                        java.lang.reflect.Field fh = this.getClass().getDeclaredField("height");
                        fh.setAccessible(true);
                        double x = ((Number) fx.get(this)).doubleValue();
                        double y = ((Number) fy.get(this)).doubleValue();
                        double w = ((Number) fw.get(this)).doubleValue();
                        double h = ((Number) fh.get(this)).doubleValue();
                        inside = (mouseX >= x && mouseY >= y && mouseX < x + w && mouseY < y + h);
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

            if (!inside) {
                // Not hovering over this tile — do not proceed, allow normal handling
                CobblemonBattleInfoClient.debug("Run mixin: click not on tile (mouseX=" + mouseX + ", mouseY=" + mouseY + ", text='" + objText + "')");
                return;
            }

            // Hovering confirmed; proceed with run handling
            CobblemonBattleInfoClient.debug("Run mixin: hovered=true (mouseX=" + mouseX + ", mouseY=" + mouseY + ", text='" + objText + "')");

            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            if (battle == null) return;
            
            boolean isPvP = BattleLogger.isPvPBattle();
            boolean isNPC = !isPvP && BattleLogger.isRecording();
            boolean isWild = !isPvP && !isNPC;
            
            CobblemonBattleInfoClient.debug("Run button clicked - isPvP: {}, isNPC: {}, isWild: {}", isPvP, isNPC, isWild);
            
            // Handle PvP battles - show confirmation dialog
            if (isPvP && !pendingForfeitConfirmation) {
                pendingForfeitConfirmation = true;
                final java.util.UUID battleId = battle.getBattleId();
                
                class_310.method_1551().execute(() -> {
                    class_437 battleScreen = class_310.method_1551().field_1755;
                    class_310.method_1551().method_1507(new class_410(confirmed -> {
                        pendingForfeitConfirmation = false;
                        
                        if (confirmed) {
                            sendForfeitPacket(battleId);
                            CobblemonBattleInfoClient.debug("PvP forfeit confirmed by user");
                            class_310.method_1551().method_1507(null);
                        } else {
                            class_310.method_1551().method_1507(battleScreen);
                        }
                    }, 
                    class_2561.method_43471("confirm.cobblemon-battle-extras.forfeit.title"), 
                    class_2561.method_43471("confirm.cobblemon-battle-extras.forfeit.message")));
                });
                
                cir.setReturnValue(true);
                return;
            }
            
            // Handle NPC battles based on config
            if (isNPC) {
                if (!BattleExtrasConfig.isInstantNPCForfeitEnabled()) {
                    CobblemonBattleInfoClient.debug("NPC battle - using vanilla forfeit confirmation (config disabled)");
                    return;
                }
                
                pendingForfeitConfirmation = false;
                sendForfeitPacket(battle.getBattleId());
                CobblemonBattleInfoClient.debug("Instant NPC forfeit sent (config enabled)");
                
                class_310.method_1551().execute(() -> {
                    class_310.method_1551().method_1507(null);
                });
                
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
    
    private void sendForfeitPacket(java.util.UUID battleId) {
        try {
            // Create forfeit action response
            Class<?> forfeitClass = Class.forName("com.cobblemon.mod.common.battles.ForfeitActionResponse");
            Object forfeitResponse = forfeitClass.getDeclaredConstructor().newInstance();
            
            // Create packet with the actions list
            Class<?> packetClass = Class.forName("com.cobblemon.mod.common.net.messages.server.battle.BattleSelectActionsPacket");
            java.lang.reflect.Constructor<?> constructor = packetClass.getConstructor(java.util.UUID.class, java.util.List.class);
            Object packet = constructor.newInstance(battleId, java.util.Collections.singletonList(forfeitResponse));
            
            // Send to server
            for (java.lang.reflect.Method method : packetClass.getMethods()) {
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
