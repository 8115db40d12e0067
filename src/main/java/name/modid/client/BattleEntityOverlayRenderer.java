package name.modid.client;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

import net.minecraft.class_1297;
import net.minecraft.class_286;
import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_293;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_757;
import net.minecraft.class_7833;
import net.minecraft.class_898;

import org.joml.Matrix4f;

/**
 * Renders battle UI overlays directly on Pokemon entities in the world.
 * Uses the same visual style as Cobblemon's official battle GUI.
 */
public class BattleEntityOverlayRenderer {

    // Battle info plate textures from Cobblemon (same as battle GUI)
    // Also supports an alternative nameplate style
    private static final class_2960 BATTLE_INFO_BASE = class_2960.method_60654("cobblemon:textures/gui/battle/battle_info_base.png");
    private static final class_2960 BATTLE_INFO_BASE_FLIPPED = class_2960.method_60654("cobblemon:textures/gui/battle/battle_info_base_flipped.png");
    private static final class_2960 ALTERNATIVE_BATTLE_INFO_BASE = class_2960.method_60654("cobblemon-battle-extras:textures/gui/battle_info_base_alternative.png");
    private static final class_2960 ALTERNATIVE_BATTLE_INFO_BASE_FLIPPED = class_2960.method_60654("cobblemon-battle-extras:textures/gui/battle_info_base_alternative_flipped.png");
    // Simplified HP bar style textures
    private static final class_2960 SIMPLIFIED_BATTLE_INFO_BASE = class_2960.method_60654("cobblemon-battle-extras:textures/gui/battle_info_healthbar.png");
    private static final class_2960 SIMPLIFIED_BATTLE_INFO_BASE_FLIPPED = class_2960.method_60654("cobblemon-battle-extras:textures/gui/battle_info_healthbar_flipped.png");
    // Type icons sprite sheet from Cobblemon (648x36, 18 types at 36px each)
    private static final class_2960 TYPE_SPRITE_SHEET = class_2960.method_60654("cobblemon:textures/gui/types.png");
    
    // Mega Showdown Terastallization icons path
    private static final String MEGA_SHOWDOWN_TERA_PATH = "mega_showdown:textures/gui/summary/tera_types/";
    private static final int TERA_ICON_SIZE = 32; // Size of Tera icons (32x32 PNGs)
    
    /**
     * Check if Mega Showdown is loaded (for Tera icons).
     */
    private static final boolean MEGA_SHOWDOWN_LOADED = Services.PLATFORM.isModLoaded("mega_showdown");
    
    // Mega Evolution icon texture
    private static final class_2960 MEGA_ICON = class_2960.method_60654("cobblemon-battle-extras:textures/gui/mega_icon.png");
    private static final int MEGA_ICON_SIZE = 64; // Size of Mega icon texture (64x64 pixels)
    private static final int MEGA_ICON_DISPLAY_SIZE = 6; // Size to render in world space
    
    // Mega Icon X/Y offset - EDIT THESE COORDINATES TO POSITION THE ICON FOR EACH NAMEPLATE STYLE
    // Positive X = right, Negative X = left
    // Positive Y = down, Negative Y = up (in nameplate space, before transformation)
    // Player/Opponent refer to which pokemon the icon is displayed on
    //
    // CLASSIC STYLE (default) - for standard battle nameplates
    private static float MEGA_ICON_OFFSET_X_PLAYER_OVERLAY = -27.0f;      // Player overlay, dual types
    /**
     * These offsets are added to a base position that renderMegaIcon derives from the type icon
     * row, so they are shifts, not absolute coordinates.
     */
    private static float MEGA_ICON_OFFSET_Y_PLAYER_OVERLAY = -16.0f;      // Player overlay, dual types
    
    private static float MEGA_ICON_OFFSET_X_OPPONENT_OVERLAY = 27.0f;    // Opponent overlay, dual types
    private static float MEGA_ICON_OFFSET_Y_OPPONENT_OVERLAY = -16.0f;     // Opponent overlay, dual types
    
    private static float MEGA_ICON_OFFSET_X_PLAYER_OVERLAY_SINGLE = -12.0f;  // Player overlay, single type
    private static float MEGA_ICON_OFFSET_Y_PLAYER_OVERLAY_SINGLE = -17.0f;   // Player overlay, single type
    
    private static float MEGA_ICON_OFFSET_X_OPPONENT_OVERLAY_SINGLE = 98.0f; // Opponent overlay, single type
    private static float MEGA_ICON_OFFSET_Y_OPPONENT_OVERLAY_SINGLE = -17.0f;  // Opponent overlay, single type
    
    // ALTERNATIVE STYLE - separate offsets
    private static float MEGA_ICON_OFFSET_X_PLAYER_ALT = -32.0f;            // Player (center), dual types
    /**
     * The ALT fields serve both the alternative and the simplified style. There is no field for a
     * player with a single type in those styles.
     */
    private static float MEGA_ICON_OFFSET_Y_PLAYER_ALT = -21.0f;             // Player (center), dual types
    
    private static float MEGA_ICON_OFFSET_X_OPPONENT_ALT = -100.0f;           // Opponent (right side, mirrored), dual types
    private static float MEGA_ICON_OFFSET_Y_OPPONENT_ALT = -21.0f;            // Opponent (right side, mirrored), dual types
    
    private static float MEGA_ICON_OFFSET_X_OPPONENT_ALT_SINGLE = -114.0f;       // Opponent, single type
    private static float MEGA_ICON_OFFSET_Y_OPPONENT_ALT_SINGLE = -21.0f;        // Opponent, single type
    
    /**
     * The plate quad is centred, so it spans −70..70 by −20..20. Many hard-coded ±70, ±67 and −20
     * values below assume these sizes and do not follow a change to these constants.
     */
    private static final int TEXTURE_WIDTH = 140;
    private static final int TEXTURE_HEIGHT = 40;
    private static final int TYPE_ICON_SIZE = 36;
    private static final int TYPE_SHEET_WIDTH = 648;
    private static final int TYPE_DISPLAY_SIZE = 12;
    /**
     * A 140-unit plate is 140 × 0.012 = 1.68 blocks wide and 0.48 blocks tall in the world.
     */
    private static final float SCALE = 0.012f;
    private static final float HEIGHT_ABOVE_BASE = 0.5f;
    /**
     * Example: an entity 2.0 tall gets 0.5 + 2.0 × 0.15 = 0.8, so the plate is placed 2.8 above
     * its origin.
     */
    private static final float HEIGHT_SCALE_MULTIPLIER = 0.15f;
    private static final int LIGHT = 0xF000F0;
    
    // Battle GUI element positions
    // Classic style
    private static final float HP_BAR_X_START_PLAYER = 38.0f;
    /**
     * These are pixels from the plate's left edge. The classic player bar spans 38..137 (−32..67
     * centred) and the opponent bar spans 3..102 (−67..32).
     */
    private static final float HP_BAR_X_START_OPPONENT = 3.0f;
    private static final float HP_BAR_MAX_WIDTH_PLAYER = 99.0f;
    private static final float HP_BAR_MAX_WIDTH_OPPONENT = 99.0f;
    private static final float HP_BAR_Y = 24.0f;
    private static final float HP_BAR_HEIGHT = 4.0f; // Height of the HP bar rectangle
    
    // Alternative style
    private static final float ALT_HP_BAR_X_START_PLAYER = 2.0f;
    private static final float ALT_HP_BAR_X_START_OPPONENT = 6.0f;
    private static final float ALT_HP_BAR_MAX_WIDTH_PLAYER = 132.0f;
    private static final float ALT_HP_BAR_MAX_WIDTH_OPPONENT = 132.0f;
    
    // Simplified HP bar style (custom aligned square health bar)
    private static final float SIMPLIFIED_HP_BAR_X_START_PLAYER = 2.0f;
    private static final float SIMPLIFIED_HP_BAR_X_START_OPPONENT = 6.0f;
    private static final float SIMPLIFIED_HP_BAR_MAX_WIDTH_PLAYER = 132.0f;
    private static final float SIMPLIFIED_HP_BAR_MAX_WIDTH_OPPONENT = 132.0f;
    /**
     * The simplified values equal the alternative X values and the classic Y values. renderHPBar
     * uses literal 24 and 4 for the alternative style.
     */
    private static final float SIMPLIFIED_HP_BAR_Y = 24.0f;
    private static final float SIMPLIFIED_HP_BAR_HEIGHT = 4.0f; // Height of the HP bar rectangle
    
    // Pokemon portrait position
    private static final float PORTRAIT_X = 3.0f;
    private static final float PORTRAIT_Y = 3.0f;
    private static final float PORTRAIT_SIZE = 32.0f;
    
    // Alternative style name/level offsets
    private static final float ALT_NAME_X_PLAYER = 6.0f; // Name starts at left
    private static final float ALT_NAME_X_OPPONENT = 10.0f;  // Opponent name starts more to the left
    private static final float ALT_NAME_Y = 12.0f;
    private static final float ALT_LEVEL_RIGHT_PADDING_PLAYER = 10.0f;  // Level right padding for player
    private static final float ALT_LEVEL_RIGHT_PADDING_OPPONENT = 6.0f; // Level right padding for opponent
    private static final float ALT_GENDER_SPACING = 2.0f; // Spacing between name and gender symbol (adjust if needed)
    // Alternative style type icon offsets
    private static final float ALT_TYPE_ICON_PADDING_X = 3.0f; // Type icons start at left
    /**
     * Only renderMegaIcon reads this value. renderTypeIcons places alternative-style icons at a
     * literal y of 10.
     */
    private static final float ALT_TYPE_ICON_Y = -10.0f; // Type icons Y position
    
    /**
     * Render battle UI overlay for a Pokemon entity.
     */
    public static void renderBattleOverlay(class_1297 entity, class_4587 poseStack, class_4597 buffers, class_4184 camera, float partialTicks, double x, double y, double z) {
        // Check if this is a Pokemon entity
        if (entity == null || !entity.getClass().getName().contains("PokemonEntity")) {
            // Null and non-Pokemon entities stop here. The test is a substring match on the
            // runtime class name.
            return;
        }
        
        // Check if battle nameplates are enabled in config
        if (!BattleExtrasConfig.isBattleNameplatesEnabled()) {
            return;
        }
        
        // Check client-side battle state
        com.cobblemon.mod.common.client.battle.ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) {
            return; // No client-side battle
        }
        
        // Check if this Pokemon is part of the current client-side battle
        try {
            // Reflection is used for the battle id. A missing method, a wrong return type or any
            // other failure means nothing is drawn.
            java.lang.reflect.Method getBattleIdMethod = entity.getClass().getMethod("getBattleId");
            java.util.UUID pokemonBattleId = (java.util.UUID) getBattleIdMethod.invoke(entity);
            
            java.util.UUID battleId = battle.getBattleId();
            // A null id on either side also counts as not in this battle.
            if (battleId == null || pokemonBattleId == null || !battleId.equals(pokemonBattleId)) {
                return; // Entity is not in the current battle
            }
        } catch (Exception e) {
            // If we can't get battle ID, don't render
            return;
        }
        
        // Get the camera entity to calculate distance
        class_1297 cameraEntity = camera.method_19331();
        if (cameraEntity == null) {
            return;
        }
        
        double dx = entity.method_23317() - cameraEntity.method_23317();
        double dy = entity.method_23318() - cameraEntity.method_23318();
        double dz = entity.method_23321() - cameraEntity.method_23321();
        // The squared distance is compared against 64², so no square root is needed. Anything
        // farther than 64 blocks from the camera entity is skipped.
        double distSq = dx * dx + dy * dy + dz * dz;
        
        // Don't render if too far away
        if (distSq > 64.0 * 64.0) {
            return;
        }
        
        try {
            // Get Pokemon data using reflection
            java.lang.reflect.Method getPokemonMethod = entity.getClass().getMethod("getPokemon");
            // A null Pokemon or species fails on the next reflective call and ends in the outer
            // catch, which draws nothing.
            Object pokemonData = getPokemonMethod.invoke(entity);
            
            // Get species
            java.lang.reflect.Method getSpeciesMethod = pokemonData.getClass().getMethod("getSpecies");
            Object species = getSpeciesMethod.invoke(pokemonData);
            
            // Get species name (fallback for translation keys)
            java.lang.reflect.Method getNameMethod = species.getClass().getMethod("getName");
            String pokemonName = (String) getNameMethod.invoke(species);
            
            // Get translated species name
            String displayName = pokemonName; // Fallback to species name
            // displayName is used only for drawing. The untranslated pokemonName stays the key for
            // every battle lookup and tracker below.
            try {
                java.lang.reflect.Method getTranslatedNameMethod = species.getClass().getMethod("getTranslatedName");
                Object nameComponent = getTranslatedNameMethod.invoke(species);
                if (nameComponent != null) {
                    // Get the string from the MutableComponent - getString() is defined on Component interface
                    // Use getMethod on MutableComponent to get the inherited getString() method from Component
                    displayName = nameComponent.getClass().getMethod("getString").invoke(nameComponent).toString();
                }
            } catch (Exception e) {
            }
            
            // Get level
            java.lang.reflect.Method getLevelMethod = pokemonData.getClass().getMethod("getLevel");
            // Unboxing a null level throws and ends in the outer catch.
            int level = (Integer) getLevelMethod.invoke(pokemonData);
            
            var mc = net.minecraft.class_310.method_1551();
            java.util.UUID playerUUID = mc.field_1724 != null ? mc.field_1724.method_5667() : null;
            java.util.UUID entityUUID = entity.method_5667();
            
            // Get the Pokemon's individual UUID (NOT the battle entity UUID!)
            // The battle entity has a UUID, but the Pokemon inside has a DIFFERENT UUID (its pokemon.uuid)
            // We need to extract the Pokemon's UUID from the Pokemon data object, NOT the battle entity
            java.util.UUID pokemonUUID = null;
            // The UUID stays null if it cannot be read. isPlayerPokemonByPokemonUUID then falls
            // back to matching by species name.
            try {
                java.lang.reflect.Method getUuidMethod = pokemonData.getClass().getMethod("getUuid");
                pokemonUUID = (java.util.UUID) getUuidMethod.invoke(pokemonData);
            } catch (Exception e) {
            }
            
            // Determine the side using Pokemon UUID comparison first
            boolean isPlayerPokemon = isPlayerPokemonByPokemonUUID(battle, pokemonUUID, pokemonName);
            
            // Get types - use tracked types from TypeIconRenderer first
            // Then fallback to Pokemon form types, then base species types
            String side = isPlayerPokemon ? "player" : "opponent";
            // The same "player"/"opponent" strings key the trackers used elsewhere in this class.
            List<ElementalType> types = TypeIconRenderer.getDisplayTypes(pokemonData, pokemonName, side, pokemonUUID != null ? pokemonUUID.toString() : null);
            
            // If no types from tracking, try Pokemon form types
            if (types == null || types.isEmpty()) {
                // Each fallback runs only when the previous one gave null or an empty list. The
                // list can still end empty, which then suppresses both the type icons and the Mega
                // icon.
                types = getTypesFromPokemon(pokemonData);
            }
            
            // If still no types, get from base species
            if (types == null || types.isEmpty()) {
                types = getTypesFromSpecies(species);
            }
            
            // Get health and gender from client-side battle
            float healthPercent = getHealthPercentFromBattle(battle, pokemonName, isPlayerPokemon);
            String gender = getGenderFromBattle(battle, pokemonName, isPlayerPokemon);
            
            // Calculate position above entity
            float entityHeight = (float) entity.method_5829().method_17940();
            // This offset is added on top of the entity height, so taller entities get a
            // proportionally larger gap above them.
            float heightOffset = HEIGHT_ABOVE_BASE + entityHeight * HEIGHT_SCALE_MULTIPLIER;
            
            // Everything below is drawn relative to this frame. The matching call at the end of
            // the try removes it.
            poseStack.method_22903();
            
            // Position above entity
            poseStack.method_22904(x, y + entityHeight + heightOffset, z);
            
            // Face the camera
            poseStack.method_22907(camera.method_23767());
            // The extra 180° turn and the negative X/Y scale that follows set up nameplate space,
            // where +Y points down, as the offset comments above describe.
            poseStack.method_22907(class_7833.field_40716.rotationDegrees(180.0f));
            
            // Scale to render in world space
            poseStack.method_22905(-SCALE, -SCALE, SCALE);
            
            // Render background (Cobblemon's battle info plate) - same style as Cobblemon's battle GUI
            renderBattleInfoPlate(poseStack, isPlayerPokemon);
            
            // Get nameplate style for positioning adjustments
            // 0 = Classic (default Cobblemon), 1 = Alternative, 2 = Simplified (Square HP bar only)
            int nameplateStyle = BattleExtrasConfig.getNameplateStyle();
            // True for both style 1 and style 2, so the simplified style takes the alternative
            // Mega icon offsets.
            boolean useAltPositioning = (nameplateStyle != 0);
            
            // Render Pokemon portrait - only the classic style shows it
            if (nameplateStyle == 0) {
                // Only the classic texture has room for the portrait.
                renderPortrait(poseStack, buffers, entity, isPlayerPokemon, partialTicks, camera);
            }
            
            // Render HP bar - use alternative or simplified positioning if enabled
            renderHPBar(poseStack, healthPercent, isPlayerPokemon, nameplateStyle);
            
            // Render name and level - use alternative or simplified positioning if enabled
            // Pass nameplateStyle so render function can handle alternative vs simplified vs classic positioning
            renderNameAndLevel(poseStack, buffers, mc.field_1772, displayName, level, isPlayerPokemon, gender, nameplateStyle);
            
            // Render Speed range
            // Pass pokemonName for stat modifier tracking (battle entities use species name, not translated name)
            renderSpeedRange(poseStack, buffers, mc.field_1772, species, level, isPlayerPokemon, pokemonName, nameplateStyle);
            
            // Render status BEFORE types
            String status = getStatusFromBattle(battle, pokemonName, isPlayerPokemon);
            if (status != null) {
                renderStatus(poseStack, buffers, mc.field_1772, status, isPlayerPokemon, nameplateStyle);
            }
            
            // Render type icons - use alternative or simplified positioning if enabled
            // Pass pokemonName to detect if terastallized (shows Tera icons instead of regular type icons)
            renderTypeIcons(poseStack, types, isPlayerPokemon, pokemonName, nameplateStyle);
            
            // Render Mega evolution icon if Pokemon is mega evolved
            // Use BattleMessageSubscriber's tracking directly (pokemonName is the species name, not translated)
            String lowerPokemonName = (pokemonName != null ? pokemonName.toLowerCase() : null);
            // A null name is passed through as null.
            boolean isMegaEvolved = BattleMessageSubscriber.isMegaEvolved(lowerPokemonName);
            
            // Also check Pokemon form name as fallback
            String currentFormName = null;
            try {
                java.lang.reflect.Method getFormMethod = pokemonData.getClass().getMethod("getForm");
                Object form = getFormMethod.invoke(pokemonData);
                if (form != null) {
                    java.lang.reflect.Method formNameMethod = form.getClass().getMethod("getName");
                    currentFormName = (String) formNameMethod.invoke(form);
                }
            } catch (Exception e) {
                // Form might not exist or reflection failed
            }
            
            // Check if form name indicates mega evolution (fallback check)
            if (!isMegaEvolved && currentFormName != null && currentFormName.toLowerCase().contains("mega")) {
                // Any form name containing "mega" in any letter case counts.
                isMegaEvolved = true;
            }
            
            // The Mega icon's position is derived from the type count, so it is drawn only when
            // type icons are.
            if (isMegaEvolved && types != null && !types.isEmpty()) {
                renderMegaIcon(poseStack, isPlayerPokemon, types.size(), useAltPositioning);
            }
            
            poseStack.method_22909();
            
        } catch (Exception e) {
            // Silently fail
        }
    }
    
    /**
     * Render Cobblemon's battle info plate background.
     */
    private static void renderBattleInfoPlate(class_4587 poseStack, boolean isPlayer) {
        RenderSystem.enableDepthTest();
        RenderSystem.enableBlend();
        // Colour blends by source alpha, while destination alpha keeps ONE for the source, so a
        // translucent plate still fades against what is behind it.
        RenderSystem.blendFuncSeparate(
            GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
            GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA
        );
        // Apply opacity from config
        float alpha = BattleExtrasConfig.getBattleNameplateOpacity();
        // Brightness boost: multiply RGB by brightness factor to brighten the texture
        float brightness = BattleExtrasConfig.getBattleNameplateBrightness();
        // The shader colour is global state. It tints and fades the plate here and is reset at the
        // end of this method so later draws are not dimmed.
        RenderSystem.setShaderColor(brightness, brightness, brightness, alpha);
        
        // Select the appropriate texture based on nameplate style
        // Style 0 = Classic (default), Style 1 = Alternative, Style 2 = Simplified (Square HP bar)
        class_2960 plateTexture;
        int nameplateStyle = BattleExtrasConfig.getNameplateStyle();
        // Any style value other than 1 or 2 selects the classic texture.
        if (nameplateStyle == 2) {
            plateTexture = isPlayer ? SIMPLIFIED_BATTLE_INFO_BASE : SIMPLIFIED_BATTLE_INFO_BASE_FLIPPED;
        } else if (nameplateStyle == 1) {
            plateTexture = isPlayer ? ALTERNATIVE_BATTLE_INFO_BASE : ALTERNATIVE_BATTLE_INFO_BASE_FLIPPED;
        } else {
            plateTexture = isPlayer ? BATTLE_INFO_BASE : BATTLE_INFO_BASE_FLIPPED;
        }
        RenderSystem.setShaderTexture(0, plateTexture);
        RenderSystem.setShader(class_757::method_34542);
        
        Matrix4f matrix = poseStack.method_23760().method_23761();
        
        float halfWidth = TEXTURE_WIDTH / 2.0f;  // 70 units
        float halfHeight = TEXTURE_HEIGHT / 2.0f; // 20 units
        
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        
        // Render the full texture over the plate quad
        buffer.method_22918(matrix, -halfWidth, -halfHeight, 0).method_22913(0.0f, 0.0f);
        // UVs 0..1 draw the whole texture. Mirroring for the other side comes from the _FLIPPED
        // textures, not from the UVs.
        buffer.method_22918(matrix, -halfWidth, halfHeight, 0).method_22913(0.0f, 1.0f);
        buffer.method_22918(matrix, halfWidth, halfHeight, 0).method_22913(1.0f, 1.0f);
        buffer.method_22918(matrix, halfWidth, -halfHeight, 0).method_22913(1.0f, 0.0f);
        class_286.method_43433(buffer.method_60800());
        
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
        RenderSystem.defaultBlendFunc();
    }
    
    /**
     * Render Pokemon portrait/3D model on the side of the plate.
     * Renders the battle entity itself with its rotations temporarily reset to face forward.
     */
    private static void renderPortrait(class_4587 poseStack, class_4597 buffers, class_1297 entity, boolean isPlayer, float partialTicks, class_4184 camera) {
        // Portrait position in nameplate coordinates
        // In nameplate space: origin (0,0,0) is at the CENTER of the nameplate
        
        var mc = net.minecraft.class_310.method_1551();
        
        // Portrait position
        float portCenterX;
        if (isPlayer) {
            // The portrait is centred 51 units from the plate centre: on the left for the player
            // and on the right for the opponent, inside the 140-wide plate.
            portCenterX = -51.0f;
        } else {
            portCenterX = 51.0f;
        }
        float portCenterY = -1.0f;
        float entityHeight = (float) entity.method_5829().method_17940();
        float entityWidth = (float) entity.method_5829().method_17939();
        // The larger of height and width is scaled to 16.8 plate units, so both tall and wide
        // models fit. Example: a 1.2 × 0.8 box gives a scale of 14, making the model 16.8 tall and
        // 11.2 wide.
        float maxDimension = Math.max(entityHeight, entityWidth);
        // Scale to fit within portrait area
        float scale = 16.8f / maxDimension;
        
        // Store original rotations
        float savedYRot = entity.method_36454();
        // Every rotation zeroed below is saved here first and written back after the draw, so the
        // entity in the world keeps its own facing on later frames. The draw has its own
        // try/catch, so the restore still runs when drawing the portrait throws. Any field added
        // to the zeroing must also be added to both the save and the restore.
        float savedYRotO = entity.field_5982;
        float savedXRot = entity.method_36455();
        float savedXRotO = entity.field_6004;
        
        // Extract head/body rotation fields (only for living entities)
        float savedYHeadRot = 0.0f;
        float savedYHeadRotO = 0.0f;
        float savedYBodyRot = 0.0f;
        float savedYBodyRotO = 0.0f;
        // The head and body fields exist only on class_1309 instances. The same instanceof test
        // guards saving, zeroing and restoring, so the three steps stay in step.
        if (entity instanceof net.minecraft.class_1309 livingEntity) {
            savedYHeadRot = livingEntity.field_6241;
            savedYHeadRotO = livingEntity.field_6259;
            savedYBodyRot = livingEntity.field_6283;
            savedYBodyRotO = livingEntity.field_6220;
        }
        
        // Set rotations for portrait (face forward)
        entity.method_36456(0.0f);
        entity.field_5982 = 0.0f;
        entity.method_36457(0.0f);
        entity.field_6004 = 0.0f;
        
        // Set head/body rotations to face forward (only for living entities)
        if (entity instanceof net.minecraft.class_1309 livingEntity) {
            livingEntity.field_6241 = 0.0f;
            livingEntity.field_6259 = 0.0f;
            livingEntity.field_6283 = 0.0f;
            livingEntity.field_6220 = 0.0f;
        }
        
        // The model origin lands at x = ±51, y = -1 + 9.6 = 8.6 and z = 0.01, just off the plate
        // surface.
        poseStack.method_22903();
        
        // Position portrait manually
        poseStack.method_46416(portCenterX, portCenterY + 9.6f, 0.01f);
        
        // Rotate 180 degrees to flip the model
        poseStack.method_22907(class_7833.field_40714.rotationDegrees(180.0f));
        
        // Scale
        poseStack.method_22905(scale, scale, scale);
        
        try {
            class_898 dispatcher = mc.method_1561();
            // The flag is cleared only around this one entity draw and set back to true right
            // after it.
            dispatcher.method_3948(false);
            
            // Render at origin of the current pose
            dispatcher.method_3954(entity, 0.0, 0.0, 0.0, 180.0f, 0.0f, poseStack, buffers, LIGHT);
            
            dispatcher.method_3948(true);
        } catch (Exception e) {
            // Silently fail
        }
        
        poseStack.method_22909();
        
        // Restore original rotations
        entity.method_36456(savedYRot);
        entity.field_5982 = savedYRotO;
        entity.method_36457(savedXRot);
        entity.field_6004 = savedXRotO;
        
        // Restore head/body rotations (only for living entities)
        if (entity instanceof net.minecraft.class_1309 livingEntity) {
            livingEntity.field_6241 = savedYHeadRot;
            livingEntity.field_6259 = savedYHeadRotO;
            livingEntity.field_6283 = savedYBodyRot;
            livingEntity.field_6220 = savedYBodyRotO;
        }
    }
    
    /**
     * Render HP bar matching Cobblemon's style with color coding.
     * Supports classic, alternative, and simplified HP bar styles.
     */
    private static void renderHPBar(class_4587 poseStack, float healthPercent, boolean isPlayer, int nameplateStyle) {
        // Clamp health percent between 0 and 1 to prevent overflow
        healthPercent = Math.max(0.0f, Math.min(1.0f, healthPercent));
        
        RenderSystem.setShader(class_757::method_34540);
        
        Matrix4f matrix = poseStack.method_23760().method_23761();
        
        // Use different positioning based on style
        float xStartPlayer, xStartOpponent, maxWidthPlayer, maxWidthOpponent, hpBarY, hpBarHeight;
        
        // Style 1 reuses the classic Y and height as literals. Any style value other than 1 or 2
        // falls through to classic.
        if (nameplateStyle == 2) {
            // Simplified HP bar style - custom aligned square health bar
            xStartPlayer = SIMPLIFIED_HP_BAR_X_START_PLAYER;
            xStartOpponent = SIMPLIFIED_HP_BAR_X_START_OPPONENT;
            maxWidthPlayer = SIMPLIFIED_HP_BAR_MAX_WIDTH_PLAYER;
            maxWidthOpponent = SIMPLIFIED_HP_BAR_MAX_WIDTH_OPPONENT;
            hpBarY = SIMPLIFIED_HP_BAR_Y;
            hpBarHeight = SIMPLIFIED_HP_BAR_HEIGHT;
        } else if (nameplateStyle == 1) {
            // Alternative style
            xStartPlayer = ALT_HP_BAR_X_START_PLAYER;
            xStartOpponent = ALT_HP_BAR_X_START_OPPONENT;
            maxWidthPlayer = ALT_HP_BAR_MAX_WIDTH_PLAYER;
            maxWidthOpponent = ALT_HP_BAR_MAX_WIDTH_OPPONENT;
            hpBarY = 24.0f;
            hpBarHeight = 4.0f;
        } else {
            // Classic style - normal sized bar
            xStartPlayer = HP_BAR_X_START_PLAYER;
            xStartOpponent = HP_BAR_X_START_OPPONENT;
            maxWidthPlayer = HP_BAR_MAX_WIDTH_PLAYER;
            maxWidthOpponent = HP_BAR_MAX_WIDTH_OPPONENT;
            hpBarY = HP_BAR_Y;
            hpBarHeight = HP_BAR_HEIGHT;
        }
        
        // Calculate current fill: start at start position and EXPAND to current width
        float currentWidth;
        float xStart, xEnd, yStart;
        
        // Classic example at 50% HP: the player bar runs from −32 to −32 + 49.5 = 17.5, and the
        // opponent bar runs from 32 − 49.5 = −17.5 to 32. In both cases y runs from −20 + 24 − 2 =
        // 2 to 6.
        if (isPlayer) {
            // Player (left side): start at x=xStartPlayer, expand right
            xStart = -70.0f + xStartPlayer;  // Absolute X in nameplate space (-70 to +70)
            // Absolute Y in nameplate space (-20 to +20), moved up 2 pixels for alignment
            yStart = -20.0f + hpBarY - 2.0f;
            currentWidth = maxWidthPlayer * healthPercent;
            
            xEnd = xStart + currentWidth;  // Expand to the right
        } else {
            // Opponent (right side): start at x=xStartOpponent+maxWidthOpponent, expand left
            xEnd = -70.0f + xStartOpponent + maxWidthOpponent;  // Absolute X in nameplate space (far right boundary)
            // Absolute Y in nameplate space (-20 to +20), moved up 2 pixels for alignment
            yStart = -20.0f + hpBarY - 2.0f;
            currentWidth = maxWidthOpponent * healthPercent;
            
            // Expand to the left from right boundary
            xStart = xEnd - currentWidth;
        }
        
        // Set color based on HP percentage BEFORE enabling blend/buffers
        int r, g, b;
        // The tests are strict, so exactly 0.5 is yellow and exactly 0.2 is red.
        if (healthPercent > 0.5f) {
            r = 100; g = 220; b = 100; // Green
        } else if (healthPercent > 0.2f) {
            r = 255; g = 200; b = 50; // Yellow/Orange
        } else {
            r = 230; g = 70; b = 70; // Red
        }
        
        // Apply brightness boost to make HP bar brighter (use same brightness as battle plate)
        float brightness = BattleExtrasConfig.getBattleNameplateBrightness();
        // Brightness above 1 is capped per channel: 220 × 1.2 = 264 becomes 255.
        r = (int) Math.min(255, r * brightness);
        g = (int) Math.min(255, g * brightness);
        b = (int) Math.min(255, b * brightness);
        
        // Enable alpha blending for the filled colored rectangle
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        
        // Use POSITION_COLOR to fill the entire rectangle with solid color
        RenderSystem.setShader(class_757::method_34540);
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f); // Reset to white for vertex colors
        // With depth testing off the bar always draws over the plate despite the small z gap.
        // Depth testing is turned back on right after the bar.
        RenderSystem.disableDepthTest();
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        // Draw a filled rectangle from xStart to xEnd
        // Z slightly in front of the plate so it renders on top
        buffer.method_22918(matrix, xStart, yStart, 0.01f).method_1336(r, g, b, 255);
        buffer.method_22918(matrix, xStart, yStart + hpBarHeight, 0.01f).method_1336(r, g, b, 255);
        buffer.method_22918(matrix, xEnd, yStart + hpBarHeight, 0.01f).method_1336(r, g, b, 255);
        buffer.method_22918(matrix, xEnd, yStart, 0.01f).method_1336(r, g, b, 255);
        class_286.method_43433(buffer.method_60800());
        
        RenderSystem.enableDepthTest();
        // Blending is left off. The type icon, Mega icon and status quads each enable it
        // themselves, so they do not rely on this state.
        RenderSystem.disableBlend();
    }
    
    /**
     * Render Pokemon name and level matching Cobblemon's style.
     * Supports classic, alternative, and simplified styles.
     */
    private static void renderNameAndLevel(class_4587 poseStack, class_4597 buffers, class_327 font, String name, int level, boolean isPlayer, String gender, int nameplateStyle) {
        var mc = net.minecraft.class_310.method_1551();
        
        // Use different positioning based on style
        // X positions are relative to center (0), so: negative = left, positive = right
        float nameX, nameY, genderX, levelX, levelY;
        float textZOffset = 0.1f; // Small Z offset to ensure text is on top of background
        
        // Styles 1 and 2 share one layout. Any other value uses the classic layout.
        if (nameplateStyle == 2 || nameplateStyle == 1) {
            // Simplified HP bar style OR Alternative style
            // Name on the left, level right-aligned on the right
            nameY = -8.0f;
            
            if (isPlayer) {
                // Player: Name on left side, Level on right side
                nameX = -64.0f;
                int nameWidth = font.method_1727(name);
                // The name is drawn at 0.8 scale, so its width is scaled the same way. Example: a
                // name 40 wide puts the gender symbol at nameX + 32 + 2.
                genderX = nameX + nameWidth * 0.8f + ALT_GENDER_SPACING;
                
                // Right-align level at X=60
                String levelText = "Lv." + level;
                int levelWidth = font.method_1727(levelText);
                // The level is drawn at 0.7 scale. Example: "Lv.50" 30 wide gives 60 − 21 = 39, so
                // the text ends at 60.
                levelX = 60.0f - levelWidth * 0.7f;
            } else {
                // Opponent: Name on left side, Level on right side
                nameX = -60.0f;
                
                // Gender symbol position (after name)
                int nameWidth = font.method_1727(name);
                genderX = nameX + nameWidth * 0.8f + ALT_GENDER_SPACING;
                
                // Right-align level at X=64
                String levelText = "Lv." + level;
                int levelWidth = font.method_1727(levelText);
                levelX = 64.0f - levelWidth * 0.7f;
            }
        } else {
            // Classic style - top row
            nameY = -8.0f;
            
            if (isPlayer) {
                nameX = -30.0f;
                // Measure name width
                int nameWidth = font.method_1727(name);
                genderX = nameX + nameWidth * 0.8f + ALT_GENDER_SPACING;
                
                // Right-align level at X=60
                String levelText = "Lv." + level;
                int levelWidth = font.method_1727(levelText);
                levelX = 60.0f - levelWidth * 0.7f;
            } else {
                nameX = -60.0f;
                
                // Measure name width
                int nameWidth = font.method_1727(name);
                genderX = nameX + nameWidth * 0.8f + ALT_GENDER_SPACING;
                
                // Right-align level at X=25
                String levelText = "Lv." + level;
                int levelWidth = font.method_1727(levelText);
                // The classic opponent's level ends at 25, leaving the right side of the plate to
                // the portrait.
                levelX = 25.0f - levelWidth * 0.7f;
            }
        }
        
        net.minecraft.class_4597.class_4598 immediateBuffer = mc.method_22940().method_23000();
        
        // Render name (white text, slightly smaller scale for better fit)
        poseStack.method_22903();
        poseStack.method_46416(nameX, nameY, textZOffset);
        // Scale name text to 80% of original size
        poseStack.method_22905(0.8f, 0.8f, 0.8f);
        font.method_27521(name, 0, 0, 0xFFFFFFFF, false, poseStack.method_23760().method_23761(), immediateBuffer, class_327.class_6415.field_33994, 0, LIGHT);
        poseStack.method_22909();
        
        // Render gender symbol if available (colored, same scale as the name)
        if (gender != null && !gender.isEmpty()) {
            String genderSymbol = null;
            int genderColor = 0;
            
            // Only MALE and FEMALE in any letter case draw a symbol. Any other value, or null,
            // draws nothing.
            if (gender.equalsIgnoreCase("MALE")) {
                genderSymbol = "\u2642";
                genderColor = 0xFF6890F0; // Blue
            } else if (gender.equalsIgnoreCase("FEMALE")) {
                genderSymbol = "\u2640";
                genderColor = 0xFFEE99AC; // Pink
            }
            
            if (genderSymbol != null) {
                poseStack.method_22903();
                poseStack.method_46416(genderX, nameY, textZOffset);
                // Scale gender symbol to 80% to match name text
                poseStack.method_22905(0.8f, 0.8f, 0.8f);
                font.method_27521(genderSymbol, 0, 0, genderColor, false, poseStack.method_23760().method_23761(), immediateBuffer, class_327.class_6415.field_33994, 0, LIGHT);
                poseStack.method_22909();
            }
        }
        
        // Render level (green text, right-aligned)
        String levelText = "Lv." + level;
        levelY = nameY; // Same vertical alignment as name
        poseStack.method_22903();
        poseStack.method_46416(levelX, levelY, textZOffset);
        poseStack.method_22905(0.7f, 0.7f, 0.7f);
        font.method_27521(levelText, 0, 0, 0xFF55FF55, false, poseStack.method_23760().method_23761(), immediateBuffer, class_327.class_6415.field_33994, 0, LIGHT);
        poseStack.method_22909();
        
        immediateBuffer.method_22993();
    }
    
    /**
     * Render type icons matching Cobblemon's style.
     * Uses Mega Showdown Terastallization icons if Pokemon is terastallized and Mega Showdown is loaded.
     * Supports classic, alternative, and simplified styles.
     */
    private static void renderTypeIcons(class_4587 poseStack, List<ElementalType> types, boolean isPlayer, String pokemonName, int nameplateStyle) {
        // A null or empty list draws nothing and leaves the render state untouched.
        if (types == null || types.isEmpty()) return;
        
        // Check if Pokemon is terastallized
        boolean isTerastallized = BattleMessageSubscriber.isTerastallized(pokemonName);
        
        RenderSystem.enableDepthTest();
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.enableBlend();
        // Apply brightness boost to type icons too
        float brightness = BattleExtrasConfig.getBattleNameplateBrightness();
        RenderSystem.setShaderColor(brightness, brightness, brightness, 1.0f);
        
        Matrix4f matrix = poseStack.method_23760().method_23761();
        
        // Use different type icon positioning based on nameplate style
        float iconX, iconY;
        // Example: two types give 2·12 + 2 = 26 and one type gives 12.
        float totalWidth = (types.size() * TYPE_DISPLAY_SIZE) + ((types.size() - 1) * 2);
        float typeIconPadding; // Padding from plate edge
        
        if (nameplateStyle == 2 || nameplateStyle == 1) {
            // Simplified and alternative styles - type icons on the upper row
            typeIconPadding = ALT_TYPE_ICON_PADDING_X;
            iconY = 10.0f;
        } else {
            // Classic style - bottom row
            typeIconPadding = 3.0f;
            iconY = 23.0f;
        }
        
        // The opponent row is right-aligned. With two types it starts at 70 − 26 − 3 = 41, so the
        // last icon ends at 67.
        if (isPlayer) {
            // Player: start at left side of plate
            iconX = -70.0f + typeIconPadding;
        } else {
            // Opponent: right-align with padding
            iconX = 70.0f - totalWidth - typeIconPadding;
        }
        
        float typeIconSquareSize = TYPE_DISPLAY_SIZE; // 12x12 display
        float typeIconSpacing = 2.0f; // Spacing between type icons
        
        float offsetX = 0.0f;
        for (ElementalType type : types) {
            float x = iconX + offsetX;
            
            // Check if we should use Mega Showdown Tera icon
            if (isTerastallized && MEGA_SHOWDOWN_LOADED) {
                // Get Tera type icon from Mega Showdown
                String typeName = type.getName().toLowerCase();
                // Tera icons are used only when both the Pokemon is terastallized and Mega
                // Showdown is loaded. Each icon is its own file, e.g. type "fire" maps to
                // tera_types/fire.png, so the UVs cover 0..1.
                class_2960 teraIcon = class_2960.method_60654(MEGA_SHOWDOWN_TERA_PATH + typeName + ".png");
                
                RenderSystem.setShaderTexture(0, teraIcon);
                
                class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
                // Render Tera icon at display size (using TYPE_DISPLAY_SIZE to match regular type icons)
                buffer.method_22918(matrix, x, iconY, 0.001f).method_22913(0, 0);
                buffer.method_22918(matrix, x, iconY + typeIconSquareSize, 0.001f).method_22913(0, 1);
                buffer.method_22918(matrix, x + typeIconSquareSize, iconY + typeIconSquareSize, 0.001f).method_22913(1, 1);
                buffer.method_22918(matrix, x + typeIconSquareSize, iconY, 0.001f).method_22913(1, 0);
                class_286.method_43433(buffer.method_60800());
            } else {
                // Use regular Cobblemon type icon from sprite sheet
                RenderSystem.setShaderTexture(0, TYPE_SPRITE_SHEET);
                
                // The sheet holds 648 / 36 = 18 cells side by side. Example: multiplier 3 gives
                // textureX 108, u0 = 108/648 ≈ 0.167 and u1 = 144/648 ≈ 0.222.
                int textureX = type.getTextureXMultiplier() * TYPE_ICON_SIZE;
                float u0 = textureX / (float) TYPE_SHEET_WIDTH;
                float u1 = (textureX + TYPE_ICON_SIZE) / (float) TYPE_SHEET_WIDTH;
                
                class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
                buffer.method_22918(matrix, x, iconY, 0.001f).method_22913(u0, 0);
                buffer.method_22918(matrix, x, iconY + typeIconSquareSize, 0.001f).method_22913(u0, 1);
                buffer.method_22918(matrix, x + typeIconSquareSize, iconY + typeIconSquareSize, 0.001f).method_22913(u1, 1);
                buffer.method_22918(matrix, x + typeIconSquareSize, iconY, 0.001f).method_22913(u1, 0);
                class_286.method_43433(buffer.method_60800());
            }
            offsetX += typeIconSquareSize + typeIconSpacing;
        }
        
        // Only the colour is reset. Blending and depth testing stay on for the next draws.
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    /**
     * Get types from a species.
     */
    @SuppressWarnings("unchecked")
    private static List<ElementalType> getTypesFromSpecies(Object species) {
        List<ElementalType> types = new ArrayList<>();
        try {
            java.lang.reflect.Method getTypesMethod = species.getClass().getMethod("getTypes");
            // If the result is null or not iterable, an exception is thrown and caught, giving an
            // empty list. A failure partway returns the types collected so far.
            Iterable<ElementalType> typeIterable = (Iterable<ElementalType>) getTypesMethod.invoke(species);
            for (ElementalType type : typeIterable) {
                types.add(type);
            }
        } catch (Exception e) {
            // Silently fail - return empty list
        }
        return types;
    }
    
    /**
     * Get types from a Pokemon's form (for mega evolutions and forms).
     * This uses Pokemon.getForm().getTypes() which returns the types for the current form.
     */
    private static List<ElementalType> getTypesFromPokemon(Object pokemonData) {
        List<ElementalType> types = new ArrayList<>();
        try {
            // Use Pokemon.getForm().getTypes() to get types of the current form
            java.lang.reflect.Method getFormMethod = pokemonData.getClass().getMethod("getForm");
            Object form = getFormMethod.invoke(pokemonData);
            if (form != null) {
                java.lang.reflect.Method getTypesMethod = form.getClass().getMethod("getTypes");
                Object typesObj = getTypesMethod.invoke(form);
                
                // Elements that are not ElementalType are skipped, and a null form gives an empty
                // list.
                if (typesObj instanceof Iterable) {
                    for (Object type : (Iterable<?>) typesObj) {
                        if (type instanceof ElementalType) {
                            types.add((ElementalType) type);
                        }
                    }
                }
                
                if (!types.isEmpty()) {
                    CobblemonBattleInfoClient.debug("[BattleEntityOverlayRenderer] Got {} types from Pokemon.getForm().getTypes()", types.size());
                }
            }
        } catch (Exception e) {
            CobblemonBattleInfoClient.debug("[BattleEntityOverlayRenderer] Failed to get form types from Pokemon: {}", e.getMessage());
        }
        return types;
    }
    
    /**
     * Get health percentage from client-side battle.
     * Uses categorization by side (player/opponent) instead of Pokemon ID.
     */
    private static float getHealthPercentFromBattle(com.cobblemon.mod.common.client.battle.ClientBattle battle, String pokemonName, boolean isPlayerPokemon) {
        // Only check the relevant side to avoid species name collisions
        com.cobblemon.mod.common.client.battle.ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
        com.cobblemon.mod.common.client.battle.ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);
        
        com.cobblemon.mod.common.client.battle.ClientBattleSide targetSide = isPlayerPokemon ? playerSide : opponentSide;
        
        // Search only on the correct side for Pokemon with this species name
        for (com.cobblemon.mod.common.client.battle.ClientBattleActor actor : targetSide.getActors()) {
            for (com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon bp = active.getBattlePokemon();
                // Lookups here, in getGenderFromBattle and in getStatusFromBattle match by species
                // name on one side, and the first active match wins. With two active Pokemon of
                // the same species on one side, both show the first one's values.
                if (bp != null && bp.getSpecies().getName().equalsIgnoreCase(pokemonName)) {
                    // A maxHp of zero or less reads as full health instead of dividing by zero.
                    // Results above 1 are clamped later in renderHPBar. A species not found on the
                    // side also reads as full health.
                    float hpValue = bp.getHpValue();
                    float maxHp = bp.getMaxHp();
                    // For opponents, an hpValue <= 1 with a normal maxHp (>1) is treated as a ratio
                    if (!isPlayerPokemon && hpValue <= 1.0f && maxHp > 1.0f) {
                        // hpValue is already a percentage (0-1), use directly
                        return hpValue;
                    }
                    // Normal case: hpValue is actual HP, calculate percentage
                    return (maxHp > 0) ? (hpValue / maxHp) : 1.0f;
                }
            }
        }
        return 1.0f; // Default to full health if not found
    }
    
    /**
     * Get gender from client-side battle.
     * Uses categorization by side (player/opponent) instead of Pokemon ID.
     */
    private static String getGenderFromBattle(com.cobblemon.mod.common.client.battle.ClientBattle battle, String pokemonName, boolean isPlayerPokemon) {
        // Only check the relevant side to avoid species name collisions
        com.cobblemon.mod.common.client.battle.ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
        com.cobblemon.mod.common.client.battle.ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);
        
        com.cobblemon.mod.common.client.battle.ClientBattleSide targetSide = isPlayerPokemon ? playerSide : opponentSide;
        
        // Search only on the correct side for Pokemon with this species name
        for (com.cobblemon.mod.common.client.battle.ClientBattleActor actor : targetSide.getActors()) {
            for (com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon bp = active.getBattlePokemon();
                if (bp != null && bp.getSpecies().getName().equalsIgnoreCase(pokemonName)) {
                    try {
                        // Use reflection to get gender from ClientBattlePokemon
                        java.lang.reflect.Method getGenderMethod = bp.getClass().getMethod("getGender");
                        Object genderObj = getGenderMethod.invoke(bp);
                        if (genderObj != null) {
                            // renderNameAndLevel compares this string case-insensitively against
                            // MALE and FEMALE.
                            return genderObj.toString();
                        }
                    } catch (Exception e) {
                        // Silently fail - keep searching
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Get status condition from client-side battle.
     * Uses categorization by side (player/opponent) instead of Pokemon ID.
     */
    private static String getStatusFromBattle(com.cobblemon.mod.common.client.battle.ClientBattle battle, String pokemonName, boolean isPlayerPokemon) {
        // Only check the relevant side to avoid species name collisions
        com.cobblemon.mod.common.client.battle.ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
        com.cobblemon.mod.common.client.battle.ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);
        
        com.cobblemon.mod.common.client.battle.ClientBattleSide targetSide = isPlayerPokemon ? playerSide : opponentSide;
        
        // Search only on the correct side for Pokemon with this species name
        for (com.cobblemon.mod.common.client.battle.ClientBattleActor actor : targetSide.getActors()) {
            for (com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon bp = active.getBattlePokemon();
                if (bp != null && bp.getSpecies().getName().equalsIgnoreCase(pokemonName)) {
                    try {
                        java.lang.reflect.Method getStatusMethod = bp.getClass().getMethod("getStatus");
                        Object statusObj = getStatusMethod.invoke(bp);
                        if (statusObj != null) {
                            // Get the showdown name from the PersistentStatus
                            java.lang.reflect.Method getShowdownNameMethod = statusObj.getClass().getMethod("getShowdownName");
                            Object showdownName = getShowdownNameMethod.invoke(statusObj);
                            if (showdownName != null) {
                                // This is the status's short name, which renderStatus maps to a
                                // colour. Unknown names keep the gray background and are shown in
                                // upper case.
                                return showdownName.toString();
                            }
                        }
                    } catch (Exception e) {
                        // Silently fail - keep searching
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Determine if a Pokemon belongs to the player side by comparing Pokemon UUID with client battle.
     * This is more reliable than capture detection since the Pokemon UUID should be in the client battle data.
     */
    private static boolean isPlayerPokemonByPokemonUUID(com.cobblemon.mod.common.client.battle.ClientBattle battle, java.util.UUID pokemonUUID, String pokemonName) {
        // The player side is searched first, then the opponent side. Only when the UUID is on
        // neither side does the species-name check decide.
        if (pokemonUUID == null) {
            // Fallback to species name detection if UUID extraction failed
            return isPlayerSidePokemon(battle, pokemonName);
        }
        
        // Check player side
        com.cobblemon.mod.common.client.battle.ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
        com.cobblemon.mod.common.client.battle.ClientBattleSide opponentSide = BattleSideHelper.getOpponentSide(battle);
        
        // Search player side first
        for (com.cobblemon.mod.common.client.battle.ClientBattleActor actor : playerSide.getActors()) {
            for (com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon bp = active.getBattlePokemon();
                if (bp != null) {
                    java.util.UUID battlePokemonUUID = bp.getUuid();
                    if (battlePokemonUUID != null && battlePokemonUUID.equals(pokemonUUID)) {
                        return true; // Found this Pokemon on player side
                    }
                }
            }
        }
        
        // Search opponent side
        for (com.cobblemon.mod.common.client.battle.ClientBattleActor actor : opponentSide.getActors()) {
            for (com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon bp = active.getBattlePokemon();
                if (bp != null) {
                    java.util.UUID battlePokemonUUID = bp.getUuid();
                    if (battlePokemonUUID != null && battlePokemonUUID.equals(pokemonUUID)) {
                        return false; // Found this Pokemon on opponent side
                    }
                }
            }
        }
        
        // Fallback: use species name detection
        return isPlayerSidePokemon(battle, pokemonName);
    }
    
    /**
     * Determine if a Pokemon belongs to the player side by checking whether the player side
     * of the client battle contains an active Pokemon with the same species name.
     */
    private static boolean isPlayerSidePokemon(com.cobblemon.mod.common.client.battle.ClientBattle battle, String pokemonName) {
        // Any active player-side Pokemon of the same species makes this return true, including for
        // an opponent of that species. A null name never matches and so counts as opponent.
        com.cobblemon.mod.common.client.battle.ClientBattleSide playerSide = BattleSideHelper.getPlayerSide(battle);
        
        // Check if PLAYER side contains this Pokemon (case-insensitive species name match)
        for (com.cobblemon.mod.common.client.battle.ClientBattleActor actor : playerSide.getActors()) {
            for (com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon active : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon bp = active.getBattlePokemon();
                if (bp != null && bp.getSpecies().getName().equalsIgnoreCase(pokemonName)) {
                    CobblemonBattleInfoClient.debug("[BattleEntityOverlay] {} found on PLAYER side", pokemonName);
                    return true; // Found on player side
                }
            }
        }
        
        CobblemonBattleInfoClient.debug("[BattleEntityOverlay] {} NOT found on player side -> must be OPPONENT", pokemonName);
        return false; // Not on player side = OPPONENT
    }
    
    /**
     * Renders the Mega icon next to the types when Pokemon is mega evolved.
     * Position depends on:
     * - Nameplate style (classic vs alternative)
     * - Number of type icons (1 or 2)
     * 
     * @param poseStack The pose stack for rendering
     * @param isPlayer Whether this is the player's Pokemon (true) or opponent's (false)
     * @param typeCount Number of type icons displayed (1 or 2)
     * @param useAlternativeStyle Whether using the alternative nameplate style
     */
    private static void renderMegaIcon(class_4587 poseStack, boolean isPlayer, int typeCount, boolean useAlternativeStyle) {
        RenderSystem.enableDepthTest();
        RenderSystem.setShaderTexture(0, MEGA_ICON);
        RenderSystem.setShader(class_757::method_34542);
        RenderSystem.enableBlend();
        
        // Apply brightness boost
        float brightness = BattleExtrasConfig.getBattleNameplateBrightness();
        RenderSystem.setShaderColor(brightness, brightness, brightness, 1.0f);
        
        Matrix4f matrix = poseStack.method_23760().method_23761();
        
        // Calculate type icons width to position Mega icon after them
        float typeIconSquareSize = TYPE_DISPLAY_SIZE;
        // Callers pass true for both the alternative and the simplified style, so both use the
        // alternative padding and offsets.
        float typeIconPadding = useAlternativeStyle ? ALT_TYPE_ICON_PADDING_X : 3.0f;
        // Two types give 2·12 + 2 = 26 and one type gives 12. typeCount is never 0 here because
        // the caller requires a non-empty list.
        float typeIconsWidth = (typeCount * typeIconSquareSize) + ((typeCount - 1) * 2.0f);
        
        float iconX, iconY;
        
        if (useAlternativeStyle) {
            // Alternative style positioning
            float typeIconY = ALT_TYPE_ICON_Y; // Same Y as type icons (-10.0f)
            // 20 + typeIconY gives the y of the type row in renderTypeIcons (10 for alternative,
            // 23 for classic). The +3 below centres the 6-unit icon on the 12-unit type icons.
            float baseY = 20.0f + typeIconY;
            
            iconY = baseY + 3.0f;
            
            if (isPlayer) {
                // Player: after type icons, starting at left side
                float typeStartX = -70.0f + typeIconPadding;
                // Alternative player with two types: −70 + 3 + 26 + 2 = −39 and y 13 before
                // offsets. The dual-type alternative offsets then move the icon to −71, −8.
                iconX = typeStartX + typeIconsWidth + 2.0f; // Same spacing as classic style
            } else {
                // Opponent: before type icons, with a 2px gap
                float typeEndX = 70.0f - typeIconPadding - typeIconsWidth;
                iconX = typeEndX - MEGA_ICON_DISPLAY_SIZE - 2.0f;
            }
        } else {
            // Classic style positioning
            float typeIconY = 3.0f; // Classic style type icon Y offset (from min Y)
            float baseY = 20.0f + typeIconY;
            
            iconY = baseY + 3.0f;
            
            if (isPlayer) {
                // Player: after type icons, starting at left side
                float typeStartX = -70.0f + typeIconPadding;
                // Classic player with two types: −70 + 3 + 26 + 2 = −39 and y 26. The dual-type
                // offsets (−27, −16) move the icon to −66, 10.
                iconX = typeStartX + typeIconsWidth + 2.0f; // Same indentation as type icons
            } else {
                // Opponent: before type icons, with a 2px gap
                float typeEndX = 70.0f - typeIconPadding - typeIconsWidth;
                // Classic opponent with two types: 70 − 3 − 26 = 41, then 41 − 6 − 2 = 33. The +27
                // offset moves it to 60.
                iconX = typeEndX - MEGA_ICON_DISPLAY_SIZE - 2.0f; // Same indentation as type icons
            }
        }
        
        // Apply X/Y offsets based on nameplate style and type count
        if (typeCount == 1) {
            // Single type offsets
            if (useAlternativeStyle) {
                if (isPlayer) {
                    // This case has no offset field. Its shift is written inline, so editing the
                    // MEGA_ICON_OFFSET fields does not move it.
                    iconX -= 18.0f;
                    iconY += -21.0f;
                } else {
                    iconX += MEGA_ICON_OFFSET_X_OPPONENT_ALT_SINGLE;
                    iconY += MEGA_ICON_OFFSET_Y_OPPONENT_ALT_SINGLE;
                }
            } else {
                // Classic player with one type: −70 + 3 + 12 + 2 = −53 and y 26. The offsets −12
                // and −17 move the icon to −65, 9.
                iconX += isPlayer ? MEGA_ICON_OFFSET_X_PLAYER_OVERLAY_SINGLE : MEGA_ICON_OFFSET_X_OPPONENT_OVERLAY_SINGLE;
                iconY += isPlayer ? MEGA_ICON_OFFSET_Y_PLAYER_OVERLAY_SINGLE : MEGA_ICON_OFFSET_Y_OPPONENT_OVERLAY_SINGLE;
            }
        } else if (typeCount == 2) {
            // Dual type offsets
            if (useAlternativeStyle) {
                // Type counts other than 1 and 2 get no offset and stay at the base position
                // computed above.
                iconX += isPlayer ? MEGA_ICON_OFFSET_X_PLAYER_ALT : MEGA_ICON_OFFSET_X_OPPONENT_ALT;
                iconY += isPlayer ? MEGA_ICON_OFFSET_Y_PLAYER_ALT : MEGA_ICON_OFFSET_Y_OPPONENT_ALT;
            } else {
                iconX += isPlayer ? MEGA_ICON_OFFSET_X_PLAYER_OVERLAY : MEGA_ICON_OFFSET_X_OPPONENT_OVERLAY;
                iconY += isPlayer ? MEGA_ICON_OFFSET_Y_PLAYER_OVERLAY : MEGA_ICON_OFFSET_Y_OPPONENT_OVERLAY;
            }
        }
        
        // Z position: slightly negative to render in front of nameplate background
        float iconZ = -0.1f;
        
        // Render Mega icon as a quad
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1585);
        buffer.method_22918(matrix, iconX, iconY, iconZ).method_22913(0, 0);
        buffer.method_22918(matrix, iconX, iconY + MEGA_ICON_DISPLAY_SIZE, iconZ).method_22913(0, 1);
        buffer.method_22918(matrix, iconX + MEGA_ICON_DISPLAY_SIZE, iconY + MEGA_ICON_DISPLAY_SIZE, iconZ).method_22913(1, 1);
        buffer.method_22918(matrix, iconX + MEGA_ICON_DISPLAY_SIZE, iconY, iconZ).method_22913(1, 0);
        class_286.method_43433(buffer.method_60800());
        
        RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
    
    /**
     * Render the estimated speed range on the nameplate.
     * Similar to how status is rendered - in the text layer.
     */
    private static void renderSpeedRange(class_4587 poseStack, class_4597 buffers, class_327 font, Object species, int level, boolean isPlayer, String pokemonName, int nameplateStyle) {
        // Check if speed range is enabled in config
        if (!BattleExtrasConfig.isSpeedRangeEnabled()) {
            return;
        }
        
        // Check if hide battle tiles is enabled (show on entity instead)
        if (!BattleExtrasConfig.isHideBattleTilesEnabled()) {
            // The speed line is drawn only when both the speed-range setting and the
            // hide-battle-tiles setting are on.
            return;
        }
        
        try {
            // Get base speed from species  
            int baseSpeed = 0;
            
            // Get base speed from species via getBaseStats()
            if (species != null) {
                Method getBaseStats = species.getClass().getMethod("getBaseStats");
                Object baseStats = getBaseStats.invoke(species);
                if (baseStats instanceof Map<?, ?>) {
                    @SuppressWarnings("unchecked")
                    Map<Object, Integer> statsMap = (Map<Object, Integer>) baseStats;
                    for (Map.Entry<Object, Integer> entry : statsMap.entrySet()) {
                        String statName = entry.getKey().toString().toLowerCase();
                        // Keys match when their lowercased toString contains "speed" or equals
                        // "spe". The first match in the map's iteration order wins. A null value
                        // fails on unboxing and, like any other failure here, ends in the catch
                        // below, which drops the line without drawing anything.
                        if (statName.contains("speed") || statName.equals("spe")) {
                            baseSpeed = entry.getValue();
                            break;
                        }
                    }
                }
            }
            
            if (baseSpeed <= 0) {
                return; // Couldn't get base speed
            }
            
            // Calculate min and max speed at current level
            // Min: 0 IV / 0 EV with a hindering nature, max: 31 IV / 252 EV with a boosting nature
            int minSpeed = (int) Math.floor(((2 * baseSpeed + 0 + 0) * level / 100 + 5) * 0.9);
            // Integer division happens before the nature factor. Example: base 100 at level 50
            // gives min floor((200·50/100 + 5)·0.9) = floor(94.5) = 94 and max floor((294·50/100 +
            // 5)·1.1) = floor(152·1.1) = 167.
            int maxSpeed = (int) Math.floor(((2 * baseSpeed + 31 + 63) * level / 100 + 5) * 1.1);
            
            // Apply stat stage modifiers and tailwind
            String side = isPlayer ? "player" : "opponent";
            String lowerName = pokemonName != null ? pokemonName.toLowerCase() : "";
            // The stage tracker is keyed by the side string and the lowercased species name, the
            // same kind of keys renderBattleOverlay uses. A null name becomes "" here.
            int speedStage = BattleMessageSubscriber.getStatStage(side, lowerName, "speed");
            
            // Apply speed stat stage multiplier
            if (speedStage != 0) {
                // Positive stages multiply by (2 + stage)/2 and negative stages by 2/(2 − stage),
                // truncating toward zero. Example with 94–167: +2 gives 188–334 and −1 gives
                // 62–111.
                if (speedStage > 0) {
                    minSpeed = (int) (minSpeed * (2 + speedStage) / 2.0);
                    maxSpeed = (int) (maxSpeed * (2 + speedStage) / 2.0);
                } else {
                    minSpeed = (int) (minSpeed * 2.0 / (2 - speedStage));
                    maxSpeed = (int) (maxSpeed * 2.0 / (2 - speedStage));
                }
            }
            
            // Apply Tailwind (doubles speed for that side)
            if (BattleMessageSubscriber.getTailwindTurns(side) > 0) {
                // Tailwind doubles the range after the stage multiplier, so +2 with tailwind turns
                // 94 into 376. The colour below follows only the stage, so tailwind alone leaves
                // the text light blue.
                minSpeed = minSpeed * 2;
                maxSpeed = maxSpeed * 2;
            }
            
            String speedText = "Spd: " + minSpeed + "-" + maxSpeed;
            
            // Green if boosted, red if lowered, light blue otherwise
            int color;
            if (speedStage > 0) {
                color = 0xFF55FF55; // Green - speed boosted from base
            } else if (speedStage < 0) {
                color = 0xFFFF5555; // Red - speed lowered from base
            } else {
                color = 0xFFAADDFF; // Light blue - no modifications
            }
            
            // Get Minecraft instance for immediate buffer
            var mc = net.minecraft.class_310.method_1551();
            net.minecraft.class_4597.class_4598 immediateBuffer = mc.method_22940().method_23000();
            
            // Position relative to the Cobblemon battle plate
            float textZOffset = 0.1f;
            float speedY, speedX, textScale;
            
            speedY = 14.0f;
            textScale = 0.85f; // Slightly larger for better readability
            
            int textWidth = font.method_1727(speedText);
            // Example: text 60 wide gives −24, then 11 for the player (+35) or −64 for the
            // opponent (−40). At 0.85 scale that text spans 51 units.
            speedX = -textWidth * 0.4f;
            if (isPlayer) {
                speedX += 35.0f; // Shift right for player side
            } else {
                speedX -= 40.0f; // Shift left for opponent side
            }
            
            // Render speed text
            poseStack.method_22903();
            poseStack.method_46416(speedX, speedY, textZOffset);
            poseStack.method_22905(textScale, textScale, textScale);
            font.method_27521(speedText, 0, 0, color, false, poseStack.method_23760().method_23761(), immediateBuffer, class_327.class_6415.field_33994, 0, LIGHT);
            poseStack.method_22909();
            
            immediateBuffer.method_22993();
            
        } catch (Throwable e) {
        }
    }
    
    /**
     * Render status condition.
     * Positioned next to type indicators in the same row.
     */
    private static void renderStatus(class_4587 poseStack, class_4597 buffers, class_327 font, String status, boolean isPlayer, int nameplateStyle) {
        if (status == null || status.isEmpty()) {
            return;
        }
        
        // Status colors in ARGB format: 0xAARRGGBB
        int backgroundColor = 0xFF808080; // Default gray
        int textColor = 0xFFFFFFFF; // Default white text
        String displayText = status.toUpperCase();
        
        // Set colors based on status
        switch (status.toLowerCase()) {
            case "brn":
                backgroundColor = 0xFFE07030; // Burn - Red-orange
                break;
            case "par":
                backgroundColor = 0xFFD0B020; // Paralysis - Yellow
                break;
            case "psn":
                backgroundColor = 0xFFA040A0; // Poison - Purple
                break;
            case "slp":
                backgroundColor = 0xFF9090A0; // Sleep - Gray-purple
                break;
            case "frz":
                backgroundColor = 0xFF70C8D0; // Freeze - Light blue
                break;
            case "tox":
                backgroundColor = 0xFFA040A0; // Toxic - Purple
                displayText = "TOX";
                break;
        }
        
        // Get Minecraft instance for immediate buffer
        var mc = net.minecraft.class_310.method_1551();
        net.minecraft.class_4597.class_4598 immediateBuffer = mc.method_22940().method_23000();
        
        float textZOffset = 0.1f;
        
        // Position status next to the type indicators
        float statusY = 11.0f;
        
        // Measure status text width
        int textWidth = font.method_1727(displayText);
        float paddingX = 2.0f;
        // The text is drawn at 0.7 scale, plus 2 of padding on each side. Example: "BRN" 18 wide
        // gives 12.6 + 4 = 16.6.
        float statusWidth = textWidth * 0.7f + paddingX * 2;
        float statusHeight = 8.0f;
        
        // Type icons take up approximately 26 pixels (2 icons at 12px each + spacing)
        // For player: status starts after the types
        // For opponent: status ends before the types
        float statusX;
        // This is fixed at the two-type width, so with one type the gap between the type icon and
        // the status is wider.
        float typeIconsWidth = 26.0f; // Approximate width of type icons (2 icons + spacing)
        float statusSpacing = 10.0f; // Spacing between types and status
        
        // Example with a width of 16.6: the player status starts at −67 + 26 + 10 = −31, and the
        // opponent status starts at 67 − 26 − 16.6 − 10 = 14.4.
        if (isPlayer) {
            // Player: Status to the right of the type icons
            statusX = -67.0f + typeIconsWidth + statusSpacing;
        } else {
            // Opponent: Status to the left of type icons (types end at right edge)
            statusX = 67.0f - typeIconsWidth - statusWidth - statusSpacing;
        }
        
        // Render background rectangle
        poseStack.method_22903();
        // The background sits 0.01 behind the text so the text draws over it.
        poseStack.method_46416(statusX, statusY, textZOffset - 0.01f);
        
        RenderSystem.enableBlend();
        RenderSystem.setShader(class_757::method_34540);
        Matrix4f matrix = poseStack.method_23760().method_23761();
        
        class_287 buffer = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1576);
        
        // Channels are unpacked from ARGB. Example: 0xFFE07030 gives r ≈ 0.878, g ≈ 0.439, b ≈
        // 0.188 and a = 1.
        float r = ((backgroundColor >> 16) & 0xFF) / 255.0f;
        float g = ((backgroundColor >> 8) & 0xFF) / 255.0f;
        float b = (backgroundColor & 0xFF) / 255.0f;
        float a = ((backgroundColor >> 24) & 0xFF) / 255.0f;
        
        buffer.method_22918(matrix, 0, 0, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, 0, statusHeight, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, statusWidth, statusHeight, 0).method_22915(r, g, b, a);
        buffer.method_22918(matrix, statusWidth, 0, 0).method_22915(r, g, b, a);
        class_286.method_43433(buffer.method_60800());
        
        poseStack.method_22909();
        
        // Render text on top of background
        poseStack.method_22903();
        poseStack.method_46416(statusX + paddingX, statusY + 1.0f, textZOffset);
        poseStack.method_22905(0.7f, 0.7f, 0.7f);
        font.method_27521(displayText, 0, 0, textColor, false, poseStack.method_23760().method_23761(), immediateBuffer, class_327.class_6415.field_33994, 0, LIGHT);
        poseStack.method_22909();
        
        immediateBuffer.method_22993();
    }
    
}
