package name.modid.client;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import name.modid.CobblemonBattleInfoClient;
import name.modid.platform.Services;

public class TypeIconRenderer {
    private static final net.minecraft.class_2960 TYPE_SPRITE_SHEET = net.minecraft.class_2960.method_60654("cobblemon:textures/gui/types.png");
    private static final String MEGA_SHOWDOWN_TERA_PATH = "mega_showdown:textures/gui/summary/tera_types/";
    /**
     * Checked once when the class loads; tera and stellar textures are used only when this is
     * true.
     */
    private static final boolean MEGA_SHOWDOWN_LOADED = Services.PLATFORM.isModLoaded("mega_showdown");
    private static final net.minecraft.class_2960 MEGA_ICON = net.minecraft.class_2960.method_60654("cobblemon-battle-extras:textures/gui/mega_icon.png");
    private static final int MEGA_ICON_SIZE = 64;
    private static final int MEGA_ICON_DISPLAY_SIZE = 8;
    private static int MEGA_ICON_OFFSET_X_PLAYER = 14;
    private static int MEGA_ICON_OFFSET_Y_PLAYER = -15;
    private static int MEGA_ICON_OFFSET_X_OPPONENT = 30;
    private static int MEGA_ICON_OFFSET_Y_OPPONENT = -15;
    private static int MEGA_ICON_OFFSET_X_OPPONENT_SINGLE = 15;
    private static int MEGA_ICON_OFFSET_Y_OPPONENT_SINGLE = -15;
    /**
     * The type sheet cells are 36 px square and are drawn scaled down to DISPLAY_SIZE or
     * TERA_DISPLAY_SIZE.
     */
    private static final int ICON_WIDTH = 36;
    private static final int ICON_HEIGHT = 36;
    private static final int SPRITE_SHEET_WIDTH = 648;
    private static final int SPRITE_SHEET_HEIGHT = 36;
    private static final net.minecraft.class_2960 TYPELESS_ICON = net.minecraft.class_2960.method_60654("cobblemon-battle-extras:textures/gui/typeless.png");
    private static final int TYPELESS_ICON_SIZE = 36;
    private static final int TERA_ICON_SIZE = 32;
    private static final int DISPLAY_SIZE = 14;
    private static final int TERA_DISPLAY_SIZE = 18;
    private static final int ICON_SPACING = 1;

    public static void init() {
        // Without cobblemon the HUD hook is never registered, so no type icons are drawn.
        if (!Services.PLATFORM.isModLoaded("cobblemon")) {
            CobblemonBattleInfoClient.debug("Cobblemon not found, type icons disabled");
            return;
        }

        // Anything thrown while rendering is swallowed, so a failed lookup never escapes the HUD
        // callback. That frame keeps whatever was drawn before the throw.
        Services.EVENTS.registerHudRender((guiGraphics, tickDelta) -> {
            try {
                renderTypeIcons(guiGraphics);
            } catch (Throwable ignored) {
            }
        });
        
        CobblemonBattleInfoClient.debug("Type icon renderer initialized");
    }

    /**
     * Draws each active Pokemon's types for both sides on every HUD frame. It does nothing when
     * the feature is off, battle tiles are hidden, or no battle is running.
     */
    private static void renderTypeIcons(net.minecraft.class_332 gui) {
        if (!BattleExtrasConfig.isTypeIconsEnabled()) return;

        if (BattleExtrasConfig.isHideBattleTilesEnabled()) return;
        
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle == null) return;
        
        // More than one Pokemon per side switches both sides to the compact column layout.
        int pokemonPerSide = battle.getBattleFormat().getBattleType().getPokemonPerSide();
        boolean isCompact = pokemonPerSide > 1;

        float opacity = BattleOpacityHelper.getBattleOpacity();

        var mc = net.minecraft.class_310.method_1551();
        int screenWidth = mc.method_22683().method_4486();
        int screenHeight = mc.method_22683().method_4502();

        final int HORIZONTAL_INSET = 12;
        final int VERTICAL_INSET = 10;

        final int VERTICAL_SPACING = 40;
        final int COMPACT_VERTICAL_SPACING = 30;

        com.cobblemon.mod.common.client.battle.ClientBattleSide playerSide = 
            BattleSideHelper.getPlayerSide(battle);
        com.cobblemon.mod.common.client.battle.ClientBattleSide opponentSide = 
            BattleSideHelper.getOpponentSide(battle);

        int playerSlot = 0;

        for (com.cobblemon.mod.common.client.battle.ClientBattleActor actor : playerSide.getActors()) {
            for (com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon activePokemon : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon battlePokemon = activePokemon.getBattlePokemon();
                if (battlePokemon == null) continue;
                
                String pokemonName = battlePokemon.getSpecies().getName();
                String pokemonUUID = battlePokemon.getUuid().toString();

                // The mega record is queried with the lowercased species name, while the tera
                // record below gets the name as it is.
                boolean isMegaEvolved = BattleMessageSubscriber.isMegaEvolved("player", pokemonName.toLowerCase());

                // Fall back to form name, properties and aspects when no mega message was seen
                if (!isMegaEvolved) {

                    // Each later check runs only if the earlier ones found nothing. A missing
                    // method or failed call just moves on to the next check.
                    try {

                        java.lang.reflect.Method getFormMethod = battlePokemon.getClass().getMethod("getForm");
                        Object form = getFormMethod.invoke(battlePokemon);
                        if (form != null) {
                            java.lang.reflect.Method getNameMethod = form.getClass().getMethod("getName");
                            String formName = (String) getNameMethod.invoke(form);
                            
                            if (formName != null && formName.toLowerCase().contains("mega")) {
                                isMegaEvolved = true;
                            }
                        }
                    } catch (Exception ignored) {

                    }

                    if (!isMegaEvolved) {
                        try {

                            java.lang.reflect.Method getPropsMethod = battlePokemon.getClass().getMethod("getProperties");
                            Object props = getPropsMethod.invoke(battlePokemon);
                            if (props != null) {

                                java.lang.reflect.Method getFormMethod = props.getClass().getMethod("getForm");
                                Object formName = getFormMethod.invoke(props);

                                if (formName != null) {
                                    String formStr = formName.toString();
                                    if (formStr.toLowerCase().contains("mega")) {
                                        isMegaEvolved = true;
                                    }
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    if (!isMegaEvolved) {
                        try {

                            java.lang.reflect.Method getAspectsMethod = battlePokemon.getClass().getMethod("getAspects");
                            Object aspects = getAspectsMethod.invoke(battlePokemon);
                            if (aspects != null) {
                                String aspectsStr = aspects.toString().toLowerCase();
                                if (aspectsStr.contains("mega")) {
                                    isMegaEvolved = true;
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }

                List<ElementalType> displayTypes = getDisplayTypes(battlePokemon, pokemonName, "player", pokemonUUID);
                
                // Player icons start at x 12 in singles or x 2 in compact. In singles, slot 0 sits
                // at y 50 and slot 1 at y 90 (10 + slot × 40 + 40). In compact they sit at y 15
                // and y 45 (10 + slot × 30 + 5).
                int baseX, baseY;
                if (isCompact) {
                    baseX = 2;
                    baseY = VERTICAL_INSET + (playerSlot * COMPACT_VERTICAL_SPACING) + 5;
                } else {
                    baseX = HORIZONTAL_INSET;
                    baseY = VERTICAL_INSET + (playerSlot * VERTICAL_SPACING) + (VERTICAL_SPACING
                    );
                }

                boolean isTerastallized = BattleMessageSubscriber.isTerastallized("player", pokemonName);
                
                // Null means a Stellar tera, whose icon is drawn only when mega_showdown is
                // loaded.
                if (displayTypes == null) {

                    renderStellarType(gui, baseX, baseY, opacity);

                    if (isMegaEvolved) {
                        // When the stellar or typeless icon is drawn, the mega icon is placed as
                        // if there were one type icon.
                        renderMegaIcon(gui, baseX, baseY, opacity, true, 1);
                    }
                } else if (displayTypes.isEmpty() && isTypeless("player", pokemonName)) {

                    renderTypelessIcon(gui, baseX, baseY, opacity);

                    if (isMegaEvolved) {
                        renderMegaIcon(gui, baseX, baseY, opacity, true, 1);
                    }
                } else {
                    // An empty list that is not typeless also lands here; it draws no type icons,
                    // only the mega icon if there is one.
                    if (isCompact) {
                        renderTypesColumn(gui, displayTypes, baseX, baseY, opacity, isTerastallized);
                    } else {
                        renderTypesRow(gui, displayTypes, baseX, baseY, opacity, isTerastallized);
                    }

                    if (isMegaEvolved) {
                        renderMegaIcon(gui, baseX, baseY, opacity, true, displayTypes.size());
                    }
                }
                
                playerSlot++;
            }
        }

        // Counted with the same null filter as the slot loop below, so reversedSlot runs from
        // total - 1 down to 0. With two opponents, the first lands at y 45 and the second at y 15.
        int totalOpponentPokemon = 0;
        for (ClientBattleActor actor : opponentSide.getActors()) {
            for (ActiveClientBattlePokemon activePokemon : actor.getActivePokemon()) {
                if (activePokemon.getBattlePokemon() != null) {
                    totalOpponentPokemon++;
                }
            }
        }

        int opponentSlot = 0;

        for (ClientBattleActor actor : opponentSide.getActors()) {
            for (ActiveClientBattlePokemon activePokemon : actor.getActivePokemon()) {
                com.cobblemon.mod.common.client.battle.ClientBattlePokemon battlePokemon = activePokemon.getBattlePokemon();
                if (battlePokemon == null) continue;
                
                String pokemonName = battlePokemon.getSpecies().getName();
                String pokemonUUID = battlePokemon.getUuid().toString();

                boolean isMegaEvolved = BattleMessageSubscriber.isMegaEvolved("opponent", pokemonName.toLowerCase());

                if (!isMegaEvolved) {

                    try {

                        java.lang.reflect.Method getFormMethod = battlePokemon.getClass().getMethod("getForm");
                        Object form = getFormMethod.invoke(battlePokemon);
                        if (form != null) {
                            java.lang.reflect.Method getNameMethod = form.getClass().getMethod("getName");
                            String formName = (String) getNameMethod.invoke(form);
                            
                            if (formName != null && formName.toLowerCase().contains("mega")) {
                                isMegaEvolved = true;
                            }
                        }
                    } catch (Exception ignored) {

                    }

                    if (!isMegaEvolved) {
                        try {

                            java.lang.reflect.Method getPropsMethod = battlePokemon.getClass().getMethod("getProperties");
                            Object props = getPropsMethod.invoke(battlePokemon);

                            if (props != null) {

                                java.lang.reflect.Method getFormMethod = props.getClass().getMethod("getForm");
                                Object formName = getFormMethod.invoke(props);

                                if (formName != null) {
                                    String formStr = formName.toString();
                                    if (formStr.toLowerCase().contains("mega")) {
                                        isMegaEvolved = true;
                                    }
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }

                    if (!isMegaEvolved) {
                        try {

                            java.lang.reflect.Method getAspectsMethod = battlePokemon.getClass().getMethod("getAspects");
                            Object aspects = getAspectsMethod.invoke(battlePokemon);
                            if (aspects != null) {
                                String aspectsStr = aspects.toString().toLowerCase();
                                if (aspectsStr.contains("mega")) {
                                    isMegaEvolved = true;
                                }
                            }
                        } catch (Exception ignored) {

                        }
                    }
                }

                List<ElementalType> displayTypes = getDisplayTypes(battlePokemon, pokemonName, "opponent", pokemonUUID);
                
                int baseX, baseY;
                if (isCompact) {
                    // Opponent slots are stacked in reverse order in compact layouts
                    int reversedSlot = totalOpponentPokemon - opponentSlot - 1;
                    // Opponent anchors are right edges, and the reversed renderers draw leftwards
                    // from them. The compact column is 10 px wide at screenWidth - 12, leaving the
                    // same 2 px margin as the player's x of 2. The singles row ends at screenWidth
                    // - 15.
                    baseX = screenWidth - 12;
                    baseY = VERTICAL_INSET + (reversedSlot * COMPACT_VERTICAL_SPACING) + 5;
                } else {
                    baseX = screenWidth - HORIZONTAL_INSET - 3;
                    baseY = VERTICAL_INSET + (opponentSlot * VERTICAL_SPACING) + (VERTICAL_SPACING
                    );
                }

                boolean isTerastallized = BattleMessageSubscriber.isTerastallized("opponent", pokemonName);

                if (isMegaEvolved) {

                    CobblemonBattleInfoClient.debug("[TypeIconRenderer] OPPONENT Pokemon: {} - MEGA DETECTED!", pokemonName);
                }

                if (displayTypes == null) {

                    renderStellarTypeReversed(gui, baseX, baseY, opacity);

                    if (isMegaEvolved) {
                        renderMegaIcon(gui, baseX, baseY, opacity, false, 1);
                    }
                } else if (displayTypes.isEmpty() && isTypeless("opponent", pokemonName)) {

                    renderTypelessIconReversed(gui, baseX, baseY, opacity);

                    if (isMegaEvolved) {
                        renderMegaIcon(gui, baseX, baseY, opacity, false, 1);
                    }
                } else {
                    if (isCompact) {
                        renderTypesColumn(gui, displayTypes, baseX, baseY, opacity, isTerastallized);
                    } else {
                        renderTypesRowReversed(gui, displayTypes, baseX, baseY, opacity, isTerastallized);
                    }

                    if (isMegaEvolved) {
                        renderMegaIcon(gui, baseX, baseY, opacity, false, displayTypes.size());
                    }
                }
                
                opponentSlot++;
            }
        }
    }

    public static List<ElementalType> getDisplayTypes(Object battlePokemon, String pokemonName) {
        return getDisplayTypes(battlePokemon, pokemonName, null, null);
    }

    public static List<ElementalType> getDisplayTypes(Object battlePokemon, String pokemonName, String side) {
        return getDisplayTypes(battlePokemon, pokemonName, side, null);
    }

    /**
     * Resolves the types to draw by trying each source in a fixed order and returning at the first
     * one that yields anything. The order is tera, soak, a transformed type, a reflected type,
     * mega forms, Meloetta forms, the randomizer, then the base-type lookups. The base types are
     * finally adjusted for roost, burn up, double shock and an added type. Returns null only for a
     * Stellar tera, which callers draw as the stellar icon. An empty list means no type was found
     * or every type was removed.
     */
    public static List<ElementalType> getDisplayTypes(Object battlePokemon, String pokemonName, String side, String pokemonUUID) {
        // Each early branch fills result only on its way to returning it, so result is still empty
        // whenever control falls through to a later source.
        List<ElementalType> result = new ArrayList<>();

        String teraType = BattleMessageSubscriber.getTeraType(side, pokemonName);
        if (teraType != null && !teraType.isEmpty()) {

            if (teraType.equalsIgnoreCase("Stellar")) {

                // Stellar has no elemental type; null tells callers to draw the stellar icon
                return null;
            } else {

                // A tera name that does not resolve falls through to the other sources instead of
                // returning an empty list.
                ElementalType teraElementType = stringToElementalType(teraType);
                if (teraElementType != null) {
                    result.add(teraElementType);
                    return result;
                }
            }
        }

        // Soak replaces the types with Water, keeping only an added type on top. If Water cannot
        // be resolved, the lookup carries on below.
        if (BattleMessageSubscriber.isSoaked(side, pokemonName)) {

            ElementalType waterType = stringToElementalType("Water");
            if (waterType != null) {
                result.add(waterType);

                String addedType = BattleMessageSubscriber.getAddedType(side, pokemonName);
                if (addedType != null && !addedType.isEmpty()) {
                    ElementalType addType = stringToElementalType(addedType);
                    if (addType != null && !result.contains(addType)) {
                        result.add(addType);
                    }
                }
                return result;
            }
        }

        String transformedType = BattleMessageSubscriber.getTransformedType(side, pokemonName);
        if (transformedType != null && !transformedType.isEmpty()) {

            ElementalType transformType = stringToElementalType(transformedType);
            if (transformType != null) {
                result.add(transformType);
                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Found transformed type {} for Pokemon '{}' side '{}'", transformedType, pokemonName, side);

                String addedType = BattleMessageSubscriber.getAddedType(side, pokemonName);
                if (addedType != null && !addedType.isEmpty()) {
                    ElementalType addType = stringToElementalType(addedType);
                    if (addType != null && !result.contains(addType)) {
                        result.add(addType);
                    }
                }
                return result;
            }
        }

        String reflectTarget = BattleMessageSubscriber.getReflectTypeTarget(pokemonName);
        if (reflectTarget != null && !reflectTarget.isEmpty()) {

            // getTargetTypes yields at most the added type recorded for the target's name, so this
            // branch adds one type or returns nothing.
            List<ElementalType> targetTypes = getTargetTypes(reflectTarget);
            if (targetTypes != null && !targetTypes.isEmpty()) {
                result.addAll(targetTypes);

                return result;
            }
        }

        // Mega state is worked out here separately from the renderer's own check: the message
        // record first, then the form name, then the properties form. A null name is looked up as
        // an empty string.
        boolean isMegaEvolved = BattleMessageSubscriber.isMegaEvolved(side, pokemonName != null ? pokemonName.toLowerCase() : "");
        String megaFormName = null;

        if (!isMegaEvolved) {
            try {

                java.lang.reflect.Method getForm = battlePokemon.getClass().getMethod("getForm");
                Object form = getForm.invoke(battlePokemon);

                if (form != null) {

                    java.lang.reflect.Method formNameMethod = form.getClass().getMethod("getName");
                    String formName = (String) formNameMethod.invoke(form);

                    if (formName != null && formName.toLowerCase().contains("mega")) {
                        isMegaEvolved = true;
                        megaFormName = formName;
                    }
                }
            } catch (Throwable ignored) {

            }

            if (!isMegaEvolved) {

                try {
                    java.lang.reflect.Method getProps = battlePokemon.getClass().getMethod("getProperties");
                    Object props = getProps.invoke(battlePokemon);
                    if (props != null) {

                        java.lang.reflect.Method getFormMethod = props.getClass().getMethod("getForm");
                        Object formName = getFormMethod.invoke(props);

                        if (formName != null) {
                            String formStr = formName.toString();
                            if (formStr.toLowerCase().contains("mega")) {
                                isMegaEvolved = true;
                                megaFormName = formStr;
                            }
                        }
                    }
                } catch (Throwable ignored) {

                }
            }
        }

        // For a mega, live entity types come first, then form types, then types recorded from
        // battle messages, then the form types again. Each path drops Flying when roosted, but
        // none of them applies an added type.
        if (isMegaEvolved) {

            // This returns null when there is no UUID, so the overloads that pass none always go
            // on to the form lookups.
            List<ElementalType> entityFormTypes = getTypesFromPokemonEntity(pokemonUUID, pokemonName);
            if (entityFormTypes != null && !entityFormTypes.isEmpty()) {
                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} mega types from Pokemon entity for {} (UUID: {})", entityFormTypes.size(), pokemonName, pokemonUUID);

                // Roost removes Flying, and a list left empty becomes Normal. For example [Flying]
                // → [Normal] and [Fire, Flying] → [Fire].
                if (BattleMessageSubscriber.isRoosted(side, pokemonName)) {

                    for (ElementalType type : entityFormTypes) {
                        if (!type.getName().equalsIgnoreCase("flying")) {
                            result.add(type);
                        }
                    }

                    if (result.isEmpty()) {
                        ElementalType normalType = stringToElementalType("Normal");
                        if (normalType != null) {
                            result.add(normalType);
                        }
                    }
                } else {

                    result.addAll(entityFormTypes);
                }
                return result;
            }

            try {

                java.lang.reflect.Method getForm = battlePokemon.getClass().getMethod("getForm");
                Object form = getForm.invoke(battlePokemon);
                if (form != null) {
                    java.lang.reflect.Method getTypes = form.getClass().getMethod("getTypes");
                    Object types = getTypes.invoke(form);

                    if (types instanceof Iterable) {
                        for (Object type : (Iterable<?>) types) {
                            if (type instanceof ElementalType) {
                                result.add((ElementalType) type);
                            }
                        }
                    }

                    if (!result.isEmpty()) {

                        CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} mega types from form for {} (form={})", result.size(), pokemonName, megaFormName);

                        if (BattleMessageSubscriber.isRoosted(side, pokemonName)) {

                            result.removeIf(elementType -> elementType.getName().equalsIgnoreCase("flying"));

                            if (result.isEmpty()) {
                                ElementalType normalType = stringToElementalType("Normal");
                                if (normalType != null) {
                                    result.add(normalType);
                                }
                            }
                        }
                        return result;
                    }
                }
            } catch (Throwable e) {

                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to get mega form types: {}", e.getMessage());
            }

            List<String> megaTypes = BattleMessageSubscriber.getMegaTypes(side, pokemonName);
            if (megaTypes != null && !megaTypes.isEmpty()) {
                for (String typeName : megaTypes) {
                    ElementalType megaType = stringToElementalType(typeName);
                    if (megaType != null) {
                        result.add(megaType);
                    }
                }
                if (!result.isEmpty()) {

                    if (BattleMessageSubscriber.isRoosted(side, pokemonName)) {

                        result.removeIf(elementType -> elementType.getName().equalsIgnoreCase("flying"));

                        if (result.isEmpty()) {
                            ElementalType normalType = stringToElementalType("Normal");
                            if (normalType != null) {
                                result.add(normalType);
                            }
                        }
                    }
                    return result;
                }
            }

            try {

                java.lang.reflect.Method getForm = battlePokemon.getClass().getMethod("getForm");
                Object form = getForm.invoke(battlePokemon);
                if (form != null) {
                    java.lang.reflect.Method getTypes = form.getClass().getMethod("getTypes");
                    Object types = getTypes.invoke(form);

                    if (types instanceof Iterable) {
                        for (Object type : (Iterable<?>) types) {
                            if (type instanceof ElementalType) {
                                result.add((ElementalType) type);
                            }
                        }
                    }

                    if (!result.isEmpty()) {
                        if (BattleMessageSubscriber.isRoosted(side, pokemonName)) {
                            result.removeIf(elementType -> elementType.getName().equalsIgnoreCase("flying"));
                            if (result.isEmpty()) {
                                ElementalType normalType = stringToElementalType("Normal");
                                if (normalType != null) {
                                    result.add(normalType);
                                }
                            }
                        }
                        return result;
                    }
                }
            } catch (Throwable e) {
                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to get mega form types: {}", e.getMessage());
            }
        }

        // The form is looked up by name only, without a side, and applies only when the species
        // name contains "meloetta". The form strings are compared case-sensitively, so any other
        // value falls through to the base types.
        String meloettaForm = BattleMessageSubscriber.getMeloettaForm(pokemonName);
        if (meloettaForm != null && pokemonName.toLowerCase().contains("meloetta")) {
            if (meloettaForm.equals("pirouette")) {

                ElementalType normalType = stringToElementalType("Normal");
                ElementalType fightingType = stringToElementalType("Fighting");
                if (normalType != null) result.add(normalType);
                if (fightingType != null) result.add(fightingType);
                return result;
            } else if (meloettaForm.equals("aria")) {

                ElementalType normalType = stringToElementalType("Normal");
                ElementalType psychicType = stringToElementalType("Psychic");
                if (normalType != null) result.add(normalType);
                if (psychicType != null) result.add(psychicType);
                return result;
            }
        }

        List<ElementalType> baseTypes = new ArrayList<>();

        // Optional randomizer mod integration, resolved by reflection
        if (pokemonUUID != null && !pokemonUUID.isEmpty()) {
            // A ClassNotFoundException means the randomizer is absent and is skipped without
            // logging. Any other failure is logged and falls through to the base types.
            try {

                Class<?> randomizerClientClass = Class.forName("cobblemon.randomizer.client.RandomizerClient");

                // Opponents use the wild-Pokemon table first and the PvP opponent table only when
                // that gave nothing. Both tables are keyed by the UUID string.
                if ("opponent".equals(side)) {

                    java.lang.reflect.Method hasWildTypes = randomizerClientClass.getMethod("hasWildPokemonTypes");
                    boolean hasWild = (Boolean) hasWildTypes.invoke(null);

                    java.lang.reflect.Method getWildTypes = randomizerClientClass.getMethod("getWildPokemonTypes", String.class);
                    String[] wildTypes = (String[]) getWildTypes.invoke(null, pokemonUUID);

                    if (wildTypes != null && wildTypes.length > 0) {

                        CobblemonBattleInfoClient.debug("[TypeIconRenderer] Found wild types for {} (UUID: {})", pokemonName, pokemonUUID);
                        for (String typeName : wildTypes) {
                            ElementalType type = stringToElementalType(typeName);
                            if (type != null) baseTypes.add(type);
                        }
                    }

                    if (baseTypes.isEmpty()) {
                        java.lang.reflect.Method hasOpponentTypes = randomizerClientClass.getMethod("hasOpponentPokemonTypes");
                        boolean hasOpponent = (Boolean) hasOpponentTypes.invoke(null);

                        if (hasOpponent) {
                            java.lang.reflect.Method getOpponentTypes = randomizerClientClass.getMethod("getOpponentPokemonTypes", String.class);
                            String[] opponentTypes = (String[]) getOpponentTypes.invoke(null, pokemonUUID);

                            if (opponentTypes != null && opponentTypes.length > 0) {

                                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Found PvP opponent types for {} (UUID: {})", pokemonName, pokemonUUID);
                                for (String typeName : opponentTypes) {
                                    ElementalType type = stringToElementalType(typeName);
                                    if (type != null) baseTypes.add(type);
                                }
                            }
                        }
                    }
                } else if ("player".equals(side)) {

                    // Player types come from the randomizer only while a run is active with random
                    // types on. They are keyed by both name and UUID.
                    java.lang.reflect.Method isRunActive = randomizerClientClass.getMethod("isRunActive");
                    Boolean runActive = (Boolean) isRunActive.invoke(null);

                    java.lang.reflect.Method isRandomTypes = randomizerClientClass.getMethod("isRandomTypes");
                    Boolean randomTypes = (Boolean) isRandomTypes.invoke(null);

                    if (runActive != null && runActive && randomTypes != null && randomTypes) {

                        java.lang.reflect.Method getTypesForPokemon = randomizerClientClass.getMethod("getTypesForPokemon", String.class, String.class);
                        String[] playerTypes = (String[]) getTypesForPokemon.invoke(null, pokemonName, pokemonUUID);

                        if (playerTypes != null && playerTypes.length > 0) {

                            CobblemonBattleInfoClient.debug("[TypeIconRenderer] Found player's randomized types for {} (UUID: {}): {}", pokemonName, pokemonUUID, java.util.Arrays.toString(playerTypes));
                            for (String typeName : playerTypes) {
                                ElementalType type = stringToElementalType(typeName);
                                if (type != null) baseTypes.add(type);
                            }
                        }
                    }
                }

                // Randomized types get the roost and added-type adjustments here and return before
                // the burn-up and double-shock steps below.
                if (!baseTypes.isEmpty()) {
                    CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} randomized types for {} (UUID: {}, side: {})", baseTypes.size(), pokemonName, pokemonUUID, side);

                    if (BattleMessageSubscriber.isRoosted(side, pokemonName)) {

                        baseTypes.removeIf(elementType -> elementType.getName().equalsIgnoreCase("flying"));

                        if (baseTypes.isEmpty()) {
                            ElementalType normalType = stringToElementalType("Normal");
                            if (normalType != null) {
                                baseTypes.add(normalType);
                            }
                        }
                    }

                    String addedType = BattleMessageSubscriber.getAddedType(side, pokemonName);
                    if (addedType != null && !addedType.isEmpty()) {
                        ElementalType addType = stringToElementalType(addedType);
                        if (addType != null && !baseTypes.contains(addType)) {
                            baseTypes.add(addType);
                        }
                    }
                    result.addAll(baseTypes);
                    return result;
                }
            } catch (ClassNotFoundException e) {

            } catch (Throwable e) {

                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to check randomizer types: {}", e.getMessage());
            }
        }

        // Live entity types are the first non-randomized source. Each later lookup runs only while
        // baseTypes is still empty.
        if (pokemonUUID != null && !pokemonUUID.isEmpty()) {
            List<ElementalType> entityTypes = getTypesFromPokemonEntity(pokemonUUID, pokemonName);
            if (entityTypes != null && !entityTypes.isEmpty()) {
                baseTypes.addAll(entityTypes);
                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} types from Pokemon entity for {} (UUID: {})", baseTypes.size(), pokemonName, pokemonUUID);
            }
        }

        if (baseTypes.isEmpty()) {
            try {

                // Finds the form named in the properties on the species. It uses getForm(String)
                // when that exists, otherwise a case-insensitive name match over getForms().
                java.lang.reflect.Method getProperties = battlePokemon.getClass().getMethod("getProperties");
                Object properties = getProperties.invoke(battlePokemon);

                if (properties != null) {

                    java.lang.reflect.Method getFormMethod = properties.getClass().getMethod("getForm");
                    Object formName = getFormMethod.invoke(properties);

                    java.lang.reflect.Method getSpeciesMethod = battlePokemon.getClass().getMethod("getSpecies");
                    Object species = getSpeciesMethod.invoke(battlePokemon);

                    if (formName != null && species != null) {
                        String formNameStr = formName.toString();
                        CobblemonBattleInfoClient.debug("[TypeIconRenderer] Found form '{}' for {}", formNameStr, pokemonName);

                        try {
                            java.lang.reflect.Method getFormByName = species.getClass().getMethod("getForm", String.class);
                            Object form = getFormByName.invoke(species, formNameStr);

                            if (form != null) {
                                java.lang.reflect.Method getTypes = form.getClass().getMethod("getTypes");
                                Object types = getTypes.invoke(form);

                                if (types instanceof Iterable) {
                                    for (Object type : (Iterable<?>) types) {
                                        if (type instanceof ElementalType) {
                                            baseTypes.add((ElementalType) type);
                                        }
                                    }
                                }

                                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} types from species.getForm('{}') for {}", baseTypes.size(), formNameStr, pokemonName);
                            }
                        } catch (NoSuchMethodException e) {

                            // No lookup by name; search the species' forms instead
                            try {
                                java.lang.reflect.Method getForms = species.getClass().getMethod("getForms");
                                Object forms = getForms.invoke(species);

                                if (forms instanceof Iterable) {
                                    for (Object form : (Iterable<?>) forms) {
                                        java.lang.reflect.Method getName = form.getClass().getMethod("getName");
                                        String candidateName = getName.invoke(form).toString();

                                        if (candidateName.equalsIgnoreCase(formNameStr)) {
                                            java.lang.reflect.Method getTypes = form.getClass().getMethod("getTypes");
                                            Object types = getTypes.invoke(form);

                                            if (types instanceof Iterable) {
                                                for (Object type : (Iterable<?>) types) {
                                                    if (type instanceof ElementalType) {
                                                        baseTypes.add((ElementalType) type);
                                                    }
                                                }
                                            }

                                            CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} types from iterating forms for {}", baseTypes.size(), pokemonName);
                                            break;
                                        }
                                    }
                                }
                            } catch (Throwable e2) {
                                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to iterate forms: {}", e2.getMessage());
                            }
                        }
                    }
                }
            } catch (Throwable e) {

                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to get form from properties: {}", e.getMessage());
            }
        }

        if (baseTypes.isEmpty()) {

            Object pokemon = null;

            // Tried in order; the first getter that exists and returns non-null is used, and
            // missing getters are skipped.
            String[] pokemonGetterMethods = {"getEffectedPokemon", "effectedPokemon", "getPokemon", "pokemon", "getOriginalPokemon"};

            for (String methodName : pokemonGetterMethods) {
                try {
                    java.lang.reflect.Method method = battlePokemon.getClass().getMethod(methodName);
                    pokemon = method.invoke(battlePokemon);

                    if (pokemon != null) {
                        CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got Pokemon via {} for {}", methodName, pokemonName);
                        break;
                    }
                } catch (Throwable ignored) {

                }
            }

            if (pokemon != null) {
                try {
                    java.lang.reflect.Method getForm = pokemon.getClass().getMethod("getForm");
                    Object form = getForm.invoke(pokemon);

                    if (form != null) {
                        java.lang.reflect.Method getTypes = form.getClass().getMethod("getTypes");
                        Object types = getTypes.invoke(form);

                        if (types instanceof Iterable) {
                            for (Object type : (Iterable<?>) types) {
                                if (type instanceof ElementalType) {
                                    baseTypes.add((ElementalType) type);
                                }
                            }
                        }

                        CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} types from Pokemon.getForm().getTypes() for {}", baseTypes.size(), pokemonName);
                    }
                } catch (Throwable e) {

                    CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to get form types from Pokemon: {}", e.getMessage());
                }
            }
        }

        if (baseTypes.isEmpty()) {
            try {

                java.lang.reflect.Method getForm = battlePokemon.getClass().getMethod("getForm");
                Object form = getForm.invoke(battlePokemon);

                if (form != null) {
                    java.lang.reflect.Method getTypes = form.getClass().getMethod("getTypes");
                    Object types = getTypes.invoke(form);

                    if (types instanceof Iterable) {
                        for (Object type : (Iterable<?>) types) {
                            if (type instanceof ElementalType) {
                                baseTypes.add((ElementalType) type);
                            }
                        }
                    }
                }
                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} types from battlePokemon.getForm() for {}", baseTypes.size(), pokemonName);
            } catch (Throwable e) {

                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to get form types from battlePokemon: {}", e.getMessage());
            }
        }


        if (baseTypes.isEmpty()) {
            try {
                java.lang.reflect.Method getSpecies = battlePokemon.getClass().getMethod("getSpecies");
                Object species = getSpecies.invoke(battlePokemon);
                if (species != null) {
                    java.lang.reflect.Method getTypes = species.getClass().getMethod("getTypes");
                    Object types = getTypes.invoke(species);

                    if (types instanceof Iterable) {
                        for (Object type : (Iterable<?>) types) {
                            if (type instanceof ElementalType) {
                                baseTypes.add((ElementalType) type);
                            }
                        }
                    }
                }
                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Got {} types from species for {}", baseTypes.size(), pokemonName);
            } catch (Throwable e) {
                CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to get species types for {}: {}", pokemonName, e.getMessage());
            }
        }

        // From here result is built from baseTypes. The three adjustments are exclusive: roost
        // wins over burn up, and burn up wins over double shock.
        if (BattleMessageSubscriber.isRoosted(side, pokemonName)) {

            for (ElementalType type : baseTypes) {
                if (!type.getName().equalsIgnoreCase("flying")) {
                    result.add(type);
                }
            }

            if (result.isEmpty()) {
                ElementalType normalType = stringToElementalType("Normal");
                if (normalType != null) {
                    result.add(normalType);
                }
            }

            String addedType = BattleMessageSubscriber.getAddedType(side, pokemonName);
            if (addedType != null && !addedType.isEmpty()) {
                ElementalType addType = stringToElementalType(addedType);
                if (addType != null && !result.contains(addType)) {
                    result.add(addType);
                }
            }
            return result;
        }

        // Burn up replaces the types with a transformed type when one is recorded and otherwise
        // removes Fire. For example [Fire] becomes [], which renderTypeIcons draws as the typeless
        // icon.
        if (BattleMessageSubscriber.hasBurnedUp(side, pokemonName)) {

            String burnUpTransformedType = BattleMessageSubscriber.getTransformedType(side, pokemonName);
            if (burnUpTransformedType != null && !burnUpTransformedType.isEmpty()) {
                ElementalType newType = stringToElementalType(burnUpTransformedType);
                if (newType != null) {
                    result.add(newType);
                }
            } else {
                for (ElementalType type : baseTypes) {
                    if (!type.getName().equalsIgnoreCase("fire")) {
                        result.add(type);
                    }
                }
            }

            String addedType = BattleMessageSubscriber.getAddedType(side, pokemonName);
            if (addedType != null && !addedType.isEmpty()) {
                ElementalType addType = stringToElementalType(addedType);
                if (addType != null && !result.contains(addType)) {
                    result.add(addType);
                }
            }
            return result;
        }

        // Double shock removes Electric the same way, so a pure Electric list becomes empty and is
        // drawn as typeless.
        if (BattleMessageSubscriber.hasDoubleShocked(side, pokemonName)) {

            for (ElementalType type : baseTypes) {
                if (!type.getName().equalsIgnoreCase("electric")) {
                    result.add(type);
                }
            }

            String addedType = BattleMessageSubscriber.getAddedType(side, pokemonName);
            if (addedType != null && !addedType.isEmpty()) {
                ElementalType addType = stringToElementalType(addedType);
                if (addType != null && !result.contains(addType)) {
                    result.add(addType);
                }
            }
            return result;
        }

        // An added type is appended after the base types and is never duplicated, e.g. [A] plus B
        // gives [A, B], and [A] plus A stays [A].
        String addedType = BattleMessageSubscriber.getAddedType(side, pokemonName);
        if (addedType != null && !addedType.isEmpty()) {
            CobblemonBattleInfoClient.debug("[TypeIconRenderer] Adding {} type to {} - baseTypes size: {}, baseTypes: {}", addedType, pokemonName, baseTypes.size(), baseTypes);

            result.addAll(baseTypes);
            ElementalType addType = stringToElementalType(addedType);
            if (addType != null && !result.contains(addType)) {
                result.add(addType);
            }
            CobblemonBattleInfoClient.debug("[TypeIconRenderer] Final types for {} with added type: {}", pokemonName, result);
            return result;
        }

        // With no adjustment, the list is returned as built; it is a new list on every call.
        return baseTypes;
    }

    private static List<ElementalType> getTargetTypes(String pokemonName) {
        List<ElementalType> result = new ArrayList<>();

        String addedType = BattleMessageSubscriber.getAddedType(pokemonName);
        if (addedType != null && !addedType.isEmpty()) {
            ElementalType addType = stringToElementalType(addedType);
            if (addType != null) {
                result.add(addType);
            }
        }

        return result;
    }

    /**
     * The name is lowercased before the lookup, so "Water" and "water" resolve alike. Null or
     * empty input, an unknown name, or any reflection failure gives null.
     */
    public static ElementalType stringToElementalType(String typeName) {
        if (typeName == null || typeName.isEmpty()) return null;
        
        try {
            Class<?> elementalTypesClass = Class.forName("com.cobblemon.mod.common.api.types.ElementalTypes");
            Method getMethod = elementalTypesClass.getMethod("get", String.class);
            Object result = getMethod.invoke(null, typeName.toLowerCase());
            return result instanceof ElementalType ? (ElementalType) result : null;
        } catch (Throwable t) {
            CobblemonBattleInfoClient.debug("Could not resolve type: {}", typeName);
            return null;
        }
    }

    /**
     * Scans every loaded entity for a Pokemon whose inner UUID matches and returns its primary and
     * secondary types. Returns null, never an empty list, in four cases: no UUID, mc.field_1687 is
     * null, the string is not a valid UUID, or no match has a type.
     */
    private static List<ElementalType> getTypesFromPokemonEntity(String pokemonUUID, String pokemonName) {
        if (pokemonUUID == null || pokemonUUID.isEmpty()) {
            return null;
        }
        
        try {
            var mc = net.minecraft.class_310.method_1551();
            if (mc.field_1687 == null) {
                return null;
            }

            UUID targetUUID = UUID.fromString(pokemonUUID);

            Iterable<?> entities = mc.field_1687.method_18112();

            for (Object entityObj : entities) {
                net.minecraft.class_1297 entity = (net.minecraft.class_1297) entityObj;
                if (entity == null) continue;

                // Matched by class name, so any class whose name contains PokemonEntity qualifies.
                // Other entities are skipped before any reflection.
                if (!entity.getClass().getName().contains("PokemonEntity")) continue;
                
                // A failure on one entity skips only that entity, and the scan goes on.
                try {

                    Method getPokemonMethod = entity.getClass().getMethod("getPokemon");
                    Object pokemonData = getPokemonMethod.invoke(entity);
                    
                    if (pokemonData == null) continue;

                    Method getUuidMethod = pokemonData.getClass().getMethod("getUuid");
                    UUID entityPokemonUUID = (UUID) getUuidMethod.invoke(pokemonData);
                    
                    if (entityPokemonUUID == null || !entityPokemonUUID.equals(targetUUID)) {
                        continue;
                    }

                    List<ElementalType> result = new ArrayList<>();

                    Method getPrimaryTypeMethod = pokemonData.getClass().getMethod("getPrimaryType");
                    Object primaryType = getPrimaryTypeMethod.invoke(pokemonData);
                    if (primaryType instanceof ElementalType) {
                        result.add((ElementalType) primaryType);
                    }
                    
                    Method getSecondaryTypeMethod = pokemonData.getClass().getMethod("getSecondaryType");
                    Object secondaryType = getSecondaryTypeMethod.invoke(pokemonData);
                    if (secondaryType instanceof ElementalType) {
                        result.add((ElementalType) secondaryType);
                    }
                    
                    // A matching entity with neither type does not end the search; the scan moves
                    // on to later entities.
                    if (!result.isEmpty()) {
                        CobblemonBattleInfoClient.debug("[TypeIconRenderer] Found Pokemon entity {} with UUID {}, got {} types from Pokemon object (may be randomized)", pokemonName, pokemonUUID, result.size());
                        return result;
                    }
                    
                } catch (Throwable ignored) {

                }
            }

            return null;
        } catch (Throwable e) {
            CobblemonBattleInfoClient.debug("[TypeIconRenderer] Failed to find Pokemon entity for {}: {}", pokemonName, e.getMessage());
            return null;
        }
    }

    /**
     * Draws left to right from x. Shader alpha is set to opacity and reset to opaque afterwards so
     * later HUD drawing is not faded; blending is left enabled.
     */
    private static void renderTypesRow(net.minecraft.class_332 gui, List<ElementalType> types, int x, int y, float opacity, boolean isTerastallized) {
        int offsetX = 0;

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);
        
        // Tera icons draw at 18 px and others at 14 px. With 1 px spacing, two 14 px icons start
        // at x and x + 15.
        int iconSize = isTerastallized ? TERA_DISPLAY_SIZE : DISPLAY_SIZE;
        
        for (ElementalType type : types) {
            // With mega_showdown loaded, each tera type is a separate 32×32 texture named after
            // the lowercased type and scaled down whole.
            if (isTerastallized && MEGA_SHOWDOWN_LOADED) {

                String typeName = type.getName().toLowerCase();
                net.minecraft.class_2960 teraIcon = net.minecraft.class_2960.method_60654(
                    MEGA_SHOWDOWN_TERA_PATH + typeName + ".png");

                gui.method_25293(teraIcon,
                    x + offsetX,
                    y,
                    iconSize, iconSize,
                    0, 0,
                    TERA_ICON_SIZE, TERA_ICON_SIZE,
                    TERA_ICON_SIZE, TERA_ICON_SIZE);
            } else {

                // The sheet is a single row of 36 px cells, 648 / 36 = 18 of them. For example,
                // multiplier 3 picks the cell at u = 108.
                int textureX = type.getTextureXMultiplier() * ICON_WIDTH;
                
                gui.method_25293(TYPE_SPRITE_SHEET,
                    x + offsetX,
                    y,
                    iconSize, iconSize,
                    textureX, 0,
                    ICON_WIDTH, ICON_HEIGHT,
                    SPRITE_SHEET_WIDTH, SPRITE_SHEET_HEIGHT);
            }
            
            offsetX += iconSize + ICON_SPACING;
        }
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

    }

    private static void renderTypesColumn(net.minecraft.class_332 gui, List<ElementalType> types, int x, int y, float opacity, boolean isTerastallized) {
        int offsetY = 0;

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);
        
        // Compact icons are always 10 px, even when terastallized, so two of them stack at y and y
        // + 11.
        int iconSize = 10;
        
        for (ElementalType type : types) {
            if (isTerastallized && MEGA_SHOWDOWN_LOADED) {

                String typeName = type.getName().toLowerCase();
                net.minecraft.class_2960 teraIcon = net.minecraft.class_2960.method_60654(
                    MEGA_SHOWDOWN_TERA_PATH + typeName + ".png");

                gui.method_25293(teraIcon,
                    x,
                    y + offsetY,
                    iconSize, iconSize,
                    0, 0,
                    TERA_ICON_SIZE, TERA_ICON_SIZE,
                    TERA_ICON_SIZE, TERA_ICON_SIZE);
            } else {

                int textureX = type.getTextureXMultiplier() * ICON_WIDTH;
                
                gui.method_25293(TYPE_SPRITE_SHEET,
                    x,
                    y + offsetY,
                    iconSize, iconSize,
                    textureX, 0,
                    ICON_WIDTH, ICON_HEIGHT,
                    SPRITE_SHEET_WIDTH, SPRITE_SHEET_HEIGHT);
            }

            offsetY += iconSize + ICON_SPACING;
        }
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

    }

    /**
     * Same as renderTypesRow, except that x is the right edge.
     */
    private static void renderTypesRowReversed(net.minecraft.class_332 gui, List<ElementalType> types, int x, int y, float opacity, boolean isTerastallized) {

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);
        
        int iconSize = isTerastallized ? TERA_DISPLAY_SIZE : DISPLAY_SIZE;
        int offsetX = 0;
        // Draw right-to-left so the icons end at x
        for (int i = types.size() - 1; i >= 0; i--) {
            // The last type is drawn first at x - size, so list order still reads left to right.
            // Two 14 px icons start at x - 29 and x - 14.
            ElementalType type = types.get(i);
            if (isTerastallized && MEGA_SHOWDOWN_LOADED) {

                String typeName = type.getName().toLowerCase();
                net.minecraft.class_2960 teraIcon = net.minecraft.class_2960.method_60654(
                    MEGA_SHOWDOWN_TERA_PATH + typeName + ".png");

                gui.method_25293(teraIcon,
                    x - iconSize - offsetX,
                    y,
                    iconSize, iconSize,
                    0, 0,
                    TERA_ICON_SIZE, TERA_ICON_SIZE,
                    TERA_ICON_SIZE, TERA_ICON_SIZE);
            } else {

                int textureX = type.getTextureXMultiplier() * ICON_WIDTH;
                
                gui.method_25293(TYPE_SPRITE_SHEET,
                    x - iconSize - offsetX,
                    y,
                    iconSize, iconSize,
                    textureX, 0,
                    ICON_WIDTH, ICON_HEIGHT,
                    SPRITE_SHEET_WIDTH, SPRITE_SHEET_HEIGHT);
            }
            
            offsetX += iconSize + ICON_SPACING;
        }
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);

    }

    private static void renderStellarType(net.minecraft.class_332 gui, int x, int y, float opacity) {
        // Draws nothing without mega_showdown, so a Stellar tera then shows no icon at all.
        if (!MEGA_SHOWDOWN_LOADED) return;
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);

        net.minecraft.class_2960 stellarIcon = net.minecraft.class_2960.method_60654(
            MEGA_SHOWDOWN_TERA_PATH + "stellar.png");

        gui.method_25293(stellarIcon,
            x,
            y,
            TERA_DISPLAY_SIZE, TERA_DISPLAY_SIZE,
            0, 0,
            TERA_ICON_SIZE, TERA_ICON_SIZE,
            TERA_ICON_SIZE, TERA_ICON_SIZE);

        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private static void renderStellarTypeReversed(net.minecraft.class_332 gui, int x, int y, float opacity) {
        // Shifted left by the 18 px tera size so the icon ends at x.
        renderStellarType(gui, x - TERA_DISPLAY_SIZE, y, opacity);
    }

    /**
     * Burn up and double shock are what make an empty type list draw as typeless. Any other empty
     * list draws no type icon.
     */
    private static boolean isTypeless(String side, String pokemonName) {
        return BattleMessageSubscriber.hasBurnedUp(side, pokemonName) || 
               BattleMessageSubscriber.hasDoubleShocked(side, pokemonName);
    }

    private static void renderTypelessIcon(net.minecraft.class_332 gui, int x, int y, float opacity) {

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);

        gui.method_25293(TYPELESS_ICON,
            x,
            y,
            DISPLAY_SIZE, DISPLAY_SIZE,
            0, 0,
            TYPELESS_ICON_SIZE, TYPELESS_ICON_SIZE,
            TYPELESS_ICON_SIZE, TYPELESS_ICON_SIZE);

        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private static void renderTypelessIconReversed(net.minecraft.class_332 gui, int x, int y, float opacity) {

        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);

        gui.method_25293(TYPELESS_ICON,
            x - DISPLAY_SIZE,
            y,
            DISPLAY_SIZE, DISPLAY_SIZE,
            0, 0,
            TYPELESS_ICON_SIZE, TYPELESS_ICON_SIZE,
            TYPELESS_ICON_SIZE, TYPELESS_ICON_SIZE);

        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }

    private static void renderMegaIcon(net.minecraft.class_332 gui, int x, int y, float opacity, boolean isPlayerSide, int typeCount) {
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, opacity);

        // Width of the 14 px icons, e.g. 1 type → 14 and 2 types → 14 + 1 + 14 = 29. It ignores
        // the tera and compact sizes, and with 0 types it is -1.
        int typeIconsWidth = (typeCount * DISPLAY_SIZE) + ((typeCount - 1) * ICON_SPACING);

        int iconY = y + 3;
        int iconX;

        // Player side starts at x - 10 before the offsets. With 1 or 2 types both cases land at x
        // + 4, y - 12. Any other count gets no offset, so the icon sits at x - 10, y + 3.
        if (isPlayerSide) {

            iconX = x - MEGA_ICON_DISPLAY_SIZE - 2;

            if (typeCount == 1) {
                iconX += DISPLAY_SIZE;
                iconY -= 15;
            } else if (typeCount == 2) {

                iconX += MEGA_ICON_OFFSET_X_PLAYER;
                iconY += MEGA_ICON_OFFSET_Y_PLAYER;
            }
        } else {

            // Opponent examples: one type gives x - 24 + 15 = x - 9, and two types give x - 39 +
            // 30 = x - 9. Both sit at y - 12.
            iconX = x - typeIconsWidth - MEGA_ICON_DISPLAY_SIZE - 2;

            if (typeCount == 1) {
                iconX += MEGA_ICON_OFFSET_X_OPPONENT_SINGLE;
                iconY += MEGA_ICON_OFFSET_Y_OPPONENT_SINGLE;
            } else if (typeCount == 2) {

                iconX += MEGA_ICON_OFFSET_X_OPPONENT;
                iconY += MEGA_ICON_OFFSET_Y_OPPONENT;
            }
        }

        gui.method_25293(MEGA_ICON,
            iconX,
            iconY,
            MEGA_ICON_DISPLAY_SIZE, MEGA_ICON_DISPLAY_SIZE,
            0, 0,
            MEGA_ICON_SIZE, MEGA_ICON_SIZE,
            MEGA_ICON_SIZE, MEGA_ICON_SIZE);

        com.mojang.blaze3d.systems.RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
