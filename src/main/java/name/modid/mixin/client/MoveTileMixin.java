/*
 * Adds a move-details tooltip to each battle move tile. After the tile's own render runs, onRender
 * decides whether this tile is hovered by the mouse or selected through CustomBattleController,
 * and renderTooltipAtPosition builds the tooltip lines and hands them to CustomTooltipRenderer.
 * The lines combine data read from the MoveTemplate, PP read from the tile's private move field,
 * and battle state kept by BattleMessageSubscriber: weather, stat stages, held items, tera, mega,
 * transformed and added types. Helper methods derive STAB, crit chance, adjusted accuracy and type
 * effectiveness, each falling back to a neutral value (1.0, 4.17 or the base accuracy) when a
 * lookup throws. Two static caches, one for form types and one for the player's ability, are
 * shared by every tile and expire after one second.
 */
package name.modid.mixin.client;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.battles.InBattleMove;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ActiveClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.ClientBattlePokemon;
import com.cobblemon.mod.common.client.battle.ClientBattleSide;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleMoveSelection;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import name.modid.CobblemonBattleInfoClient;
import name.modid.client.BattleExtrasConfig;
import name.modid.client.BattleMessageSubscriber;
import name.modid.client.CritChanceCache;
import name.modid.client.CustomBattleController;
import name.modid.client.CustomTooltipRenderer;
import name.modid.client.TypeChart;
import name.modid.client.TypeIconRenderer;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BattleMoveSelection.MoveTile.class)
public abstract class MoveTileMixin {
    /**
     * Used only for errors and warnings. Routine tracing goes through
     * CobblemonBattleInfoClient.debug instead, so the per-frame messages stay out of the normal
     * log.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(MoveTileMixin.class);

    /**
     * The move this tile shows. onRender returns before drawing when it is null, so every helper
     * reached from renderTooltipAtPosition can dereference it without checking.
     */
    @Shadow public MoveTemplate moveTemplate;
    /**
     * The tile's own hit test against the mouse coordinates. It decides whether this tile, and not
     * a neighbouring one, draws the tooltip at the mouse position.
     */
    @Shadow public abstract boolean isHovered(double mouseX, double mouseY);

    /**
     * Cache for getCurrentFormTypes: the key built from species and form, the types found for it,
     * and the time they were stored. The fields are static, so all tiles share one entry. Tiles
     * drawn within the same second reuse a single lookup, and a lookup for a different Pokémon
     * replaces the entry.
     */
    private static String cachedOpponentId = null;
    private static List<ElementalType> cachedFormTypes = null;
    private static long lastCacheTime = 0;

    /**
     * Cache for getCachedPlayerAbility, keyed by the lowercase species name. An entry counts as
     * fresh for one second, and only while the mega-evolved flag still equals cachedPlayerIsMega.
     * clearPlayerAbilityCache resets all four fields together.
     */
    private static String cachedPlayerPokemonId = null;
    private static String cachedPlayerAbility = null;
    private static long lastAbilityCacheTime = 0;
    private static boolean cachedPlayerIsMega = false;

    /**
     * Runs at the end of the tile's render, so the tooltip is drawn after the tile itself. The
     * target name is used as written, without remapping. The method runs on every frame for every
     * tile, which is why the helpers below cache their lookups.
     */
    @Inject(method = "render", at = @At("TAIL"), remap = false)
    public void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // The config switch is read on every call, so toggling it takes effect on the next frame
        // without a reload.
        if (!BattleExtrasConfig.isMoveTooltipsEnabled()) {
            return;
        }

        // Tiles can render while the move selection is not the active screen. In that state no
        // tooltip is drawn, even for a hovered tile.
        if (!CustomBattleController.isMovesSelectionActive()) {
            return;
        }

        // The hover test and the controller selection are both computed before branching. This
        // lets the controller branch defer to the mouse.
        boolean isMouseHovered = this.isHovered(mouseX, mouseY);
        boolean isControllerSelected = CustomBattleController.isTileControllerSelected(this);

        // A hovered tile draws at the mouse position. Otherwise the controller-selected tile draws
        // only when the mouse is over no tile at all, so the mouse and the controller do not
        // produce two tooltips in the same frame.
        if (isMouseHovered) {
            if (moveTemplate == null) return;
            renderTooltipAtPosition(context, mouseX, mouseY);
        } else if (isControllerSelected && !CustomBattleController.isMouseHoveringAnyMoveTile()) {
            if (moveTemplate == null) return;

            // The selected tile's position comes from CustomBattleController, and element 1 is
            // used as the tile's y. A null position or a negative index means nothing is selected,
            // and no tooltip is drawn.
            int[] tilePos = CustomBattleController.getSelectedTilePosition();
            int tileIndex = CustomBattleController.getSelectedTileIndex();

            if (tilePos != null && tileIndex >= 0) {
                // The controller tooltip sits at a fixed x of 8. It is raised 140 pixels above the
                // tile for indices 0 and 1 and 150 pixels for higher indices, then clamped to at
                // least 10. For example, a tile at y 200 with index 2 gives 50, and a tile at y
                // 130 with index 0 gives -10, which becomes 10.
                int tooltipX = 8;
                int tooltipY;

                if (tileIndex <= 1) {
                    tooltipY = tilePos[1] - 140;
                } else {
                    tooltipY = tilePos[1] - 150;
                }

                if (tooltipY < 10) tooltipY = 10;

                renderTooltipAtPosition(context, tooltipX, tooltipY);
            }
        }
    }

    /**
     * Builds the tooltip lines in a fixed order: name, type and category, description, power,
     * accuracy, crit chance, PP, effect chance, type effectiveness. It then passes them to
     * CustomTooltipRenderer at the given position. Each derived value is calculated by a helper
     * below, and the player and opponent are found from the current client battle.
     */
    private void renderTooltipAtPosition(class_332 context, int tooltipX, int tooltipY) {
        // One try block that catches Throwable encloses the whole build. A failure anywhere drops
        // the tooltip for that frame and leaves the tile unaffected. Inner try blocks let the
        // optional lines (description, PP, effect chance) fail on their own without losing the
        // rest.
        try {
            List<class_2561> tooltip = new ArrayList<>();
            // The type's hue styles the heading and is also passed to the renderer, so the heading
            // and the frame use the same colour.
            int typeColor = moveTemplate.getElementalType().getHue();

            String moveName;
            // The move name is read through getDisplayName and then getString, both called
            // reflectively. If either method is missing or throws, or the display name is null,
            // formatMoveName rebuilds a readable name from the internal name instead.
            try {
                var getDisplayName = moveTemplate.getClass().getMethod("getDisplayName");
                Object displayNameComponent = getDisplayName.invoke(moveTemplate);
                if (displayNameComponent != null) {
                    var getString = displayNameComponent.getClass().getMethod("getString");
                    moveName = getString.invoke(displayNameComponent).toString();
                } else {
                    moveName = formatMoveName(moveTemplate.getName());
                }
            } catch (Exception e) {
                moveName = formatMoveName(moveTemplate.getName());
            }

            // The first line always holds the move name, styled with typeColor. This guarantees
            // the list is non-empty once this point is reached.
            tooltip.add(class_2561.method_43470(moveName).method_27694(
                style -> style.method_36139(typeColor).method_10982(true)
            ));

            // Type and category names are resolved the same way as the move name. On any
            // reflection failure they fall back to capitalize on the internal name, so "fire"
            // becomes "Fire".
            String typeName;
            try {
                var getDisplayName = moveTemplate.getElementalType().getClass().getMethod("getDisplayName");
                Object displayNameComponent = getDisplayName.invoke(moveTemplate.getElementalType());
                var getString = displayNameComponent.getClass().getMethod("getString");
                typeName = getString.invoke(displayNameComponent).toString();
            } catch (Exception e) {
                typeName = capitalize(moveTemplate.getElementalType().getName());
            }

            String category;
            try {
                var getDisplayName = moveTemplate.getDamageCategory().getClass().getMethod("getDisplayName");
                Object displayNameComponent = getDisplayName.invoke(moveTemplate.getDamageCategory());
                var getString = displayNameComponent.getClass().getMethod("getString");
                category = getString.invoke(displayNameComponent).toString();
            } catch (Exception e) {
                category = capitalize(moveTemplate.getDamageCategory().getName());
            }

            // Type and category are joined on one line with a bar between them, for example "Fire
            // | Special".
            tooltip.add(class_2561.method_43470(typeName + " | " + category)
                                 .method_27692(class_124.field_1080));

            try {
                // The description key is built from the lowercase internal name, for example
                // "cobblemon.move.tackle.desc". Any exception while resolving it leaves the
                // description out and lets the other lines continue.
                String moveId = moveTemplate.getName().toLowerCase();
                String translationKey = "cobblemon.move." + moveId + ".desc";
                class_2561 descComponent = class_2561.method_43471(translationKey);
                String description = descComponent.getString();

                // An untranslated key comes back unchanged, so only real descriptions are shown
                if (description != null && !description.isEmpty() && !description.equals(translationKey)) {
                    // An extra line with no text argument goes before the description. wrapText
                    // then splits the description at 35 characters per line, and each resulting
                    // line is added separately with the same styling.
                    tooltip.add(class_2561.method_43473());
                    List<String> wrappedLines = wrapText(description, 35);
                    for (String line : wrappedLines) {
                        tooltip.add(class_2561.method_43470(line)
                                             .method_27695(class_124.field_1068, class_124.field_1056));
                    }
                }
            } catch (Exception e) {
            }

            // A status move is detected by comparing the move's category to the STATUS category by
            // identity. The result controls whether the power, crit and effectiveness lines
            // appear.
            boolean isStatus = moveTemplate.getDamageCategory() == DamageCategories.INSTANCE.getSTATUS();
            double power = moveTemplate.getPower();
            double accuracy = moveTemplate.getAccuracy();

            // The battle can be null outside a battle. getPlayerActivePokemon returns null in that
            // case, and the defaults below are used.
            ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
            ClientBattlePokemon playerPokemon = getPlayerActivePokemon(battle);

            // These defaults stand when no player Pokémon is found: no STAB (1.0), a 4.17 crit
            // chance and the unchanged base accuracy.
            String playerPokemonName = null;
            float stabMultiplier = 1.0f;
            double critChance = 4.17;
            double adjustedAccuracy = accuracy;

            if (playerPokemon != null) {
                try {
                    playerPokemonName = getPlayerPokemonName(playerPokemon);
                    
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] About to call getCritChancePercentage for: {}", playerPokemonName);
                    
                    // All three calculations are keyed by playerPokemonName. If one of them
                    // throws, that value and any later value in this block keep their defaults,
                    // and the error is logged.
                    stabMultiplier = calculateStabMultiplier(moveTemplate, playerPokemon, playerPokemonName);
                    critChance = getCritChancePercentage(playerPokemonName, playerPokemon, moveTemplate);
                    adjustedAccuracy = calculateAdjustedAccuracy(accuracy, playerPokemonName, playerPokemon, moveTemplate);
                    
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] getCritChancePercentage returned: {}%", critChance);
                } catch (Exception e) {
                    LOGGER.error("[MoveTileMixin] Exception in tooltip calculation", e);
                }
            } else {
                CobblemonBattleInfoClient.debug("[MoveTileMixin] playerPokemon is null, using defaults");
            }

            tooltip.add(class_2561.method_43473());

            // Power is truncated to an int before display. With STAB the line shows both values:
            // base 80 gives (int)(80 × 1.5) = 120, and base 75 gives 112.5, shown as 112.
            if (power > 0) {
                int basePower = (int) power;
                boolean hasStab = stabMultiplier > 1.0f;

                if (hasStab) {
                    int adjustedPower = (int) (basePower * stabMultiplier);
                    tooltip.add(class_2561.method_43469("move.battleinfo.power.stab", basePower, adjustedPower)
                                         .method_27692(class_124.field_1061));
                } else {
                    tooltip.add(class_2561.method_43469("move.battleinfo.power", basePower)
                                         .method_27692(class_124.field_1061));
                }
            } else if (!isStatus) {
                // A damaging move with zero power gets the "none" power line. A status move with
                // zero power gets no power line at all.
                tooltip.add(class_2561.method_43471("move.battleinfo.power.none")
                                     .method_27692(class_124.field_1063));
            }

            // Both accuracies are truncated before comparing. The "boost" key is used for any
            // change, including decreases: base 100 with an accuracy stage of -1 becomes 75, and
            // that is shown as 100 → 75 under the boost key.
            if (accuracy > 0) {
                int baseAccuracy = (int) accuracy;
                int finalAccuracy = (int) adjustedAccuracy;
                boolean hasAccuracyBoost = finalAccuracy != baseAccuracy;

                if (hasAccuracyBoost) {
                    tooltip.add(class_2561.method_43469("move.battleinfo.accuracy.boost", baseAccuracy, finalAccuracy)
                                         .method_27692(class_124.field_1078));
                } else {
                    tooltip.add(class_2561.method_43469("move.battleinfo.accuracy", baseAccuracy)
                                         .method_27692(class_124.field_1078));
                }
            } else {
                // An accuracy of zero or below is shown with the "none" key.
                // calculateAdjustedAccuracy also returns such values unchanged.
                tooltip.add(class_2561.method_43471("move.battleinfo.accuracy.none")
                             .method_27692(class_124.field_1063));
            }

            // A crit line appears only for damaging moves with positive power, so status moves and
            // fixed-damage entries show none.
            if (!isStatus && power > 0) {
                String critText;
                class_124 critColor;

                // getCritChancePercentage returns 4.17, 12.5, 50.0 or 100.0, and those values are
                // matched exactly here with their own styles. Any other value would be printed
                // with one decimal, for example 33.333 becomes "33.3%".
                if (critChance <= 4.17) {
                    critText = "4.17%";
                    critColor = class_124.field_1080;
                } else if (critChance == 12.5) {
                    critText = "12.5%";
                    critColor = class_124.field_1054;
                } else if (critChance == 50.0) {
                    critText = "50%";
                    critColor = class_124.field_1065;
                } else if (critChance >= 100.0) {
                    critText = "100%";
                    critColor = class_124.field_1061;
                } else {
                    critText = String.format("%.1f%%", critChance);
                    critColor = class_124.field_1054;
                }

                tooltip.add(class_2561.method_43469("move.battleinfo.crit", critText)
                                     .method_27692(critColor));
            }

            try {
                // The tile's in-battle move (with PP) is only reachable through its private field
                BattleMoveSelection.MoveTile tile = (BattleMoveSelection.MoveTile)(Object)this;
                Field field = tile.getClass().getDeclaredField("move");
                field.setAccessible(true);
                // Any failure while reading the field leaves the PP line out: the field may be
                // missing, inaccessible or of another type. This does not affect the later lines.
                InBattleMove inBattleMove = (InBattleMove) field.get(tile);

                if (inBattleMove != null) {
                    int pp = inBattleMove.getPp();
                    int maxPP = inBattleMove.getMaxpp();

                    class_124 ppColor;
                    // PP colouring has three bands. Zero PP gets one style. PP at or below a
                    // quarter of max, using integer division, gets another: max 15 gives 3, so PP
                    // 1 to 3. All other values get the third style.
                    if (pp == 0) {
                        ppColor = class_124.field_1061;
                    } else if (pp <= maxPP / 4) {
                        ppColor = class_124.field_1065;
                    } else {
                        ppColor = class_124.field_1060;
                    }

                    tooltip.add(class_2561.method_43469("move.battleinfo.pp", pp, maxPP)
                                         .method_27692(ppColor));
                }
            } catch (Exception e) {
            }

            try {
                // Only the first element of the effect-chance array is used, and only if it is a
                // Number. An array of [30.0] gives 30, while an empty array or a null result
                // leaves 0.
                double effectChance = 0.0;

                try {
                    var method = moveTemplate.getClass().getMethod("getEffectChances");
                    Object result = method.invoke(moveTemplate);
                    if (result != null && result.getClass().isArray()) {
                        int length = Array.getLength(result);
                        if (length > 0) {
                            Object firstChance = Array.get(result, 0);
                            if (firstChance instanceof Number) {
                                effectChance = ((Number) firstChance).doubleValue();
                            }
                        }
                    }
                } catch (Exception e) {
                    CobblemonBattleInfoClient.debug(
                        "[MoveTileMixin] Failed to get effectChances for {}: {}",
                        moveTemplate.getName(), e.getMessage()
                    );
                }

                // Fall back to reading the field directly when the getter yields nothing
                if (effectChance == 0.0) {
                    try {
                        Field field = moveTemplate.getClass().getDeclaredField("effectChances");
                        field.setAccessible(true);
                        Object result = field.get(moveTemplate);
                        if (result != null && result.getClass().isArray()) {
                            int length = Array.getLength(result);
                            if (length > 0) {
                                Object firstChance = Array.get(result, 0);
                                if (firstChance instanceof Number) {
                                    effectChance = ((Number) firstChance).doubleValue();
                                }
                            }
                        }
                    } catch (Exception e) {
                        CobblemonBattleInfoClient.debug(
                            "[MoveTileMixin] Failed to access effectChances field for {}: {}",
                            moveTemplate.getName(), e.getMessage()
                        );
                    }
                }

                // The effect chance is truncated to an int for display. A name-based suffix from
                // getEffectDescriptionFromMove is appended when it is non-empty; otherwise the
                // line shows the percentage alone.
                if (effectChance > 0.0) {
                    String effectText = getEffectDescriptionFromMove(moveTemplate);
                    if (effectText != null && !effectText.isEmpty()) {
                        tooltip.add(class_2561.method_43469("move.battleinfo.effect", (int) effectChance)
                                             .method_10852(class_2561.method_43470(effectText))
                                             .method_27692(class_124.field_1076));
                    } else {
                        tooltip.add(class_2561.method_43469("move.battleinfo.effect", (int) effectChance)
                                             .method_27692(class_124.field_1076));
                    }
                }
            } catch (Exception e) {
                CobblemonBattleInfoClient.debug("[MoveTileMixin] Error extracting effect chance: {}", e.getMessage());
            }

            // Effectiveness is computed only for damaging moves during a battle. The opponent is
            // taken as side 2's first actor's first active Pokémon, and an empty actor or active
            // list ends this step with no effectiveness line.
            if (battle != null && !isStatus) {
                ClientBattleSide opponentSide = battle.getSide2();
                List<ClientBattleActor> actors = opponentSide.getActors();

                if (!actors.isEmpty()) {
                    ClientBattleActor firstActor = actors.get(0);
                    List<ActiveClientBattlePokemon> activePokemon = firstActor.getActivePokemon();

                    if (!activePokemon.isEmpty()) {
                        ActiveClientBattlePokemon active = activePokemon.get(0);
                        ClientBattlePokemon battlePokemon = active.getBattlePokemon();

                        if (battlePokemon != null) {
                            PokemonProperties properties = battlePokemon.getProperties();
                            // The form name from the properties is matched against the species'
                            // forms to get the types of the form actually in battle, not just the
                            // base species.
                            String formName = properties.getForm();
                            Species species = battlePokemon.getSpecies();
                            String opponentName = species.getName();

                            ElementalType type1 = null;
                            ElementalType type2 = null;

                            try {
                                List<FormData> forms = species.getForms();

                                for (FormData form : forms) {
                                    String availableFormName = form.getName();
                                    boolean matches = false;

                                    // A form matches case-insensitively, either as written or with
                                    // underscores and hyphens swapped. For example, a form name
                                    // "galar_standard" matches a form named "Galar-Standard". An
                                    // empty or null form name matches nothing.
                                    if (formName != null && !formName.isEmpty()) {
                                        matches = availableFormName.equalsIgnoreCase(formName);

                                        if (!matches) {
                                            matches = availableFormName.equalsIgnoreCase(formName.replace("_", "-"));
                                        }

                                        if (!matches) {
                                            matches = availableFormName.equalsIgnoreCase(formName.replace("-", "_"));
                                        }
                                    }

                                    if (matches) {
                                        Iterable<ElementalType> types = form.getTypes();

                                        List<ElementalType> typeList = new ArrayList<>();
                                        for (ElementalType type : types) {
                                            typeList.add(type);
                                        }

                                        // The first two types of the first matching form are used,
                                        // and the loop stops there, so later forms with the same
                                        // name are not examined.
                                        type1 = typeList.size() > 0 ? typeList.get(0) : null;
                                        type2 = typeList.size() > 1 ? typeList.get(1) : null;
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                // If walking the forms throws, the types come from a Pokémon
                                // created from the battle properties instead.
                                Pokemon pokemon = properties.create();
                                type1 = pokemon.getPrimaryType();
                                type2 = pokemon.getSecondaryType();
                            }

                            // The same fallback covers the case where no form matched or the
                            // matched form had no types, so type1 is non-null from here on unless
                            // create() gives none.
                            if (type1 == null) {
                                Pokemon pokemon = properties.create();
                                type1 = pokemon.getPrimaryType();
                                type2 = pokemon.getSecondaryType();
                            }

                            String randType1Name = null;
                            String randType2Name = null;

                            // Types randomized by the optional randomizer mod, looked up if it is installed
                            try {
                                // The lookup is done by class name and reflection, so the
                                // randomizer is optional. If the class is absent or any call
                                // throws, both names stay null and this source is skipped.
                                Class<?> randomizerClient = Class.forName("cobblemon.randomizer.client.RandomizerClient");
                                String pokemonUUID = battlePokemon.getUuid().toString();

                                String[] wildTypes = (String[]) randomizerClient.getMethod("getWildPokemonTypes", String.class).invoke(null, pokemonUUID);

                                if (wildTypes != null && wildTypes.length > 0) {
                                    randType1Name = wildTypes[0].toLowerCase();
                                    randType2Name = wildTypes.length > 1 ? wildTypes[1].toLowerCase() : null;
                                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Found wild types for {}: {}/{}", opponentName, randType1Name, randType2Name);
                                }

                                // Wild-Pokémon types are tried first. Opponent types are used only
                                // when the randomizer reports it has them and no wild types were
                                // found.
                                if (randType1Name == null) {
                                    Boolean hasOpponentTypes = (Boolean) randomizerClient.getMethod("hasOpponentPokemonTypes").invoke(null);
                                    if (hasOpponentTypes != null && hasOpponentTypes) {
                                        String[] opponentTypes = (String[]) randomizerClient.getMethod("getOpponentPokemonTypes", String.class).invoke(null, pokemonUUID);

                                        if (opponentTypes != null && opponentTypes.length > 0) {
                                            randType1Name = opponentTypes[0].toLowerCase();
                                            randType2Name = opponentTypes.length > 1 ? opponentTypes[1].toLowerCase() : null;
                                            CobblemonBattleInfoClient.debug("[MoveTileMixin] Found PvP opponent types for {}: {}/{}", opponentName, randType1Name, randType2Name);
                                        }
                                    }
                                }
                            } catch (ClassNotFoundException e) {
                            } catch (Throwable e) {
                            }

                            // The move's internal type name is lowercased so it can be compared
                            // with the lowercase names used by TypeChart and
                            // BattleMessageSubscriber.
                            String moveType = moveTemplate.getElementalType().getName().toLowerCase();
                            float effectiveness;

                            // The first available source decides effectiveness, in this order:
                            // tera type, transformed type, mega types, randomizer types, added
                            // type, then the form types found above. Each BattleMessageSubscriber
                            // source is looked up by the opponent's species name, and a tera or
                            // transformed type is treated as a single type.
                            String teraType = BattleMessageSubscriber.getTeraType(opponentName);
                            if (teraType != null && !teraType.isEmpty()) {
                                effectiveness = TypeChart.getEffectivenessAgainstTypes(moveType, teraType, null);
                            } else {
                                String transformedType = BattleMessageSubscriber.getTransformedType(opponentName);
                                if (transformedType != null && !transformedType.isEmpty()) {
                                    effectiveness = TypeChart.getEffectivenessAgainstTypes(moveType, transformedType, null);
                                } else {
                                    List<String> megaTypes = BattleMessageSubscriber.getMegaTypes(opponentName);
                                    if (megaTypes != null && !megaTypes.isEmpty()) {
                                        String megaType1 = megaTypes.get(0);
                                        String megaType2 = megaTypes.size() > 1 ? megaTypes.get(1) : null;
                                        effectiveness = TypeChart.getEffectivenessAgainstTypes(moveType, megaType1, megaType2);
                                    } else if (randType1Name != null) {
                                        effectiveness = TypeChart.getEffectivenessAgainstTypes(moveType, randType1Name, randType2Name);
                                    } else {
                                        // With an added type, effectiveness is the product of
                                        // three single-type lookups: each base type and the added
                                        // type, with a missing base type counting as 1.0. Lookups
                                        // returning 2, 1 and 0.5 multiply to 1.0, which is shown
                                        // as ×1.
                                        String addedType = BattleMessageSubscriber.getAddedType(opponentName);
                                        if (addedType != null && !addedType.isEmpty()) {
                                            String baseType1 = type1 != null ? type1.getName().toLowerCase() : null;
                                            String baseType2 = type2 != null ? type2.getName().toLowerCase() : null;

                                            float mult1 = baseType1 != null ? TypeChart.getEffectivenessAgainstTypes(
                                                    moveType, baseType1, null) : 1.0f;
                                            float mult2 = baseType2 != null ? TypeChart.getEffectivenessAgainstTypes(
                                                    moveType, baseType2, null) : 1.0f;
                                            float mult3 = TypeChart.getEffectivenessAgainstTypes(moveType, addedType, null);

                                            effectiveness = mult1 * mult2 * mult3;
                                        } else {
                                            // This is the default path when no battle-message
                                            // source applies: TypeChart rates the move against the
                                            // form types resolved above.
                                            effectiveness = TypeChart.getEffectiveness(moveTemplate, type1, type2);
                                        }
                                    }
                                }
                            }

                            tooltip.add(class_2561.method_43473());

                            // The result is sorted into buckets with fixed labels. 0 shows ×0. Up
                            // to 0.25 shows ×0.25, so 0.125 also lands there. Below 1 shows ×0.5.
                            // Exactly 1 shows ×1. 4 and above shows ×4. Anything else between 1
                            // and 4 shows ×2.
                            if (effectiveness == 0.0f) {
                                tooltip.add(class_2561.method_43469("move.battleinfo.immune", "×0")
                                                     .method_27695(class_124.field_1063, class_124.field_1067));
                            } else if (effectiveness <= 0.25f) {
                                tooltip.add(class_2561.method_43469("move.battleinfo.mostly_ineffective", "×0.25")
                                                     .method_27692(class_124.field_1063));
                            } else if (effectiveness < 1.0f) {
                                tooltip.add(class_2561.method_43469("move.battleinfo.not_effective", "×0.5")
                                                     .method_27692(class_124.field_1080));
                            } else if (effectiveness == 1.0f) {
                                tooltip.add(class_2561.method_43470("• ").method_10852(class_2561.method_43469("move.battleinfo.normal_effective", "×1"))
                                                     .method_27692(class_124.field_1080));
                            } else if (effectiveness >= 4.0f) {
                                tooltip.add(class_2561.method_43469("move.battleinfo.extremely_effective", "×4")
                                                     .method_27695(class_124.field_1065, class_124.field_1067));
                            } else {
                                tooltip.add(class_2561.method_43469("move.battleinfo.super_effective", "×2")
                                                     .method_27695(class_124.field_1060, class_124.field_1067));
                            }
                        }
                    }
                }
            }

            // The list always holds at least the name line at this point. The config chooses the
            // vanilla-style renderer or the icon renderer, and both receive the same lines,
            // position, hue, type and category.
            if (!tooltip.isEmpty()) {
                ElementalType moveType = moveTemplate.getElementalType();
                DamageCategory moveCategory = moveTemplate.getDamageCategory();

                if (BattleExtrasConfig.isVanillaStyleMoveTooltipsEnabled()) {
                    CustomTooltipRenderer.renderVanillaStyleMoveTooltip(
                        context, tooltip, tooltipX, tooltipY, typeColor, moveType, moveCategory);
                } else {
                    CustomTooltipRenderer.renderMoveTooltipWithIcons(
                        context, tooltip, tooltipX, tooltipY, typeColor, moveType, moveCategory);
                }
            }

        } catch (Throwable e) {
        }
    }

    /**
     * Guesses a status-effect label from substrings of the lowercase internal move name. Groups
     * are checked in the order written, and the first hit wins. "thunderpunch" gives " Paralyze"
     * and "firefang" gives " Burn". The leading space lets the label be appended directly after
     * the effect-chance text. An empty string means no label.
     */
    private String getEffectDescriptionFromMove(MoveTemplate move) {
        String name = move.getName().toLowerCase();

        if (name.contains("thunder") || name.contains("spark") || name.contains("bolt") ||
            name.contains("zap") || name.contains("shock") || name.contains("nuzzle")) {
            return " Paralyze";
        }

        if (name.contains("fire") || name.contains("flame") || name.contains("burn") ||
            name.contains("ember") || name.contains("blaze") || name.contains("scald") ||
            name.contains("lava") || name.contains("inferno") || name.contains("heat")) {
            return " Burn";
        }

        if (name.contains("ice") || name.contains("freeze") || name.contains("blizzard") ||
            name.contains("frost") || name.contains("cold")) {
            return " Freeze";
        }

        if (name.contains("poison") || name.contains("toxic") || name.contains("sludge") ||
            name.contains("venom") || name.contains("smog")) {
            return " Poison";
        }

        if (name.contains("sleep") || name.contains("hypnosis") || name.contains("yawn") ||
            name.contains("spore") || name.contains("sing") || name.contains("rest")) {
            return " Sleep";
        }

        if (name.contains("confuse") || name.contains("confusion") || name.contains("dizzy")) {
            return " Confuse";
        }

        if (name.contains("flinch") || name.contains("bite") || name.contains("headbutt") ||
            name.contains("stomp") || name.contains("rock slide") || name.contains("iron head")) {
            return " Flinch";
        }

        if (name.contains("growl") || name.contains("leer") || name.contains("charm")) {
            return " Stat ↓";
        }

        if (name.contains("swords") || name.contains("dragon dance") || name.contains("nasty plot")) {
            return " Stat ↑";
        }

        return "";
    }

    /**
     * Greedy word wrap on single spaces. A line is closed when adding the next word plus a space
     * would exceed the limit and the line is not empty, so a single word longer than the limit
     * stays alone on its line. With a limit of 10, "aaa bbb cccc" gives "aaa bbb" and "cccc". The
     * trailing space counts toward the length, and each emitted line is trimmed.
     */
    private List<String> wrapText(String text, int maxCharsPerLine) {
        List<String> lines = new ArrayList<>();
        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            if (currentLine.length() + word.length() + 1 > maxCharsPerLine && currentLine.length() > 0) {
                lines.add(currentLine.toString().trim());
                currentLine = new StringBuilder();
            }

            currentLine.append(word).append(" ");
        }

        if (currentLine.length() > 0) {
            lines.add(currentLine.toString().trim());
        }

        return lines;
    }

    /**
     * Turns an internal move id into a display name, trying each rule in order. Names with spaces
     * are capitalized word by word. Underscores become spaces. camelCase is split at
     * lower-to-upper boundaries. Known whole names are kept as one word. Anything else is split
     * greedily against a list of word fragments. Null or empty input is returned unchanged.
     */
    private String formatMoveName(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }

        if (name.contains(" ")) {
            return capitalizeWords(name);
        }

        if (name.contains("_")) {
            return capitalizeWords(name.replace("_", " "));
        }

        // The regex inserts a space between a lowercase letter and a following uppercase one, so
        // "thunderBolt" becomes "thunder Bolt" and then "Thunder Bolt". Ids that are entirely
        // lowercase pass through unchanged and go on to the next rule.
        String spaced = name.replaceAll("([a-z])([A-Z])", "$1 $2");
        if (spaced.contains(" ")) {
            return capitalizeWords(spaced);
        }

        String lower = name.toLowerCase();

        // Ids in this list are returned as a single capitalized word before the fragment split
        // runs. Without it, "overheat" would be split into "Over Heat": unmatched letters are
        // appended one by one and then "heat" matches. With the list it stays "Overheat".
        String[] completeMoveNames = {
            "ingrain", "agility", "amnesia", "attract", "barrier", "bide", "blizzard", "disable", "embargo", "encore", "endure", "entrainment",
            "explosion", "facade", "fissure", "flatter", "foresight", "frustration", "growl", "guillotine", "harden", "hypnosis",
            "imprison", "incinerate", "inferno", "magnitude", "meditate", "memento", "metronome", "mimic", "minimize",
            "moonlight", "nightmare", "outrage", "overheat", "payback", "protect", "psych", "psychic", "pursuit",
            "quiver", "rage", "recover", "recycle", "reflect", "refresh", "rest", "retaliate", "return", "revenge",
            "roar", "safeguard", "screech", "selfdestruct", "sharpen", "sketch", "snore", "splash", "spore", "stockpile", "stomp",
            "strength", "struggle", "substitute", "swagger", "swallow", "switcheroo", "synthesis", "tackle",
            "tailwind", "taunt", "teleport", "thrash", "tickle", "torment", "toxic", "transform", "uproar",
            "venoshock", "whirlpool", "withdraw", "yawn"
        };

        for (String completeName : completeMoveNames) {
            if (lower.equals(completeName)) {
                return capitalize(completeName);
            }
        }

        // Word fragments used to split a run-together move id into separate words
        String[] moveWords = {
            "chip", "away", "leer", "tackle", "scratch", "pound", "slam", "stomp", "kick", "punch", "slap", "strike", "smash", "crush", "bash", "whack",
            "swipe", "slash", "cut", "chop", "hack", "rend", "tear", "rip",
            "bite", "crunch", "chomp", "gnaw", "fang", "claw", "horn", "tusk", "peck", "drill", "stab", "pierce", "thrust", "lunge",
            "charge", "rush", "dash", "quick", "swift", "rapid", "speed", "agility", "haste",
            "throw", "fling", "toss", "hurl", "launch", "shoot", "fire", "blast", "gun", "beam", "ray", "pulse", "wave", "burst", "explosion", "boom", "bang",
            "spin", "roll", "tumble", "flip", "twist", "whirl", "twirl", "gyro", "jump", "leap", "hop", "bounce", "spring", "vault",
            "soar", "fly", "dive", "plunge", "drop", "fall", "crash", "land",
            "wrap", "bind", "squeeze", "constrict", "coil", "trap", "snare", "grab", "hold", "grip", "seize", "catch", "snatch", "steal", "thief",
            "block", "guard", "shield", "protect", "defend", "barrier", "wall", "dodge", "evade", "avoid", "escape", "flee", "run", "retreat",
            "vine", "whip", "razor", "leaf", "petal", "seed", "spore", "powder", "grass", "plant", "flower", "bloom", "blossom", "garden", "forest", "jungle",
            "water", "aqua", "hydro", "surf", "splash", "bubble", "foam", "rain", "drizzle", "storm", "flood", "torrent", "cascade", "waterfall",
            "flame", "blaze", "scorch", "sear", "ember", "inferno", "heat", "warm", "hot", "lava", "magma", "volcano", "eruption",
            "ice", "freeze", "frost", "cold", "chill", "snow", "hail", "blizzard", "icicle", "glacier", "arctic", "polar", "winter", "frozen",
            "electric", "thunder", "lightning", "bolt", "shock", "spark", "zap", "volt", "static", "magnetic", "electro", "plasma", "current",
            "ground", "earth", "rock", "stone", "boulder", "pebble", "sand", "mud", "dirt", "soil", "quake", "tremor", "fissure", "earthquake",
            "psychic", "psych", "mind", "mental", "brain", "telekinesis", "telepathy", "confusion", "hypnosis", "dream", "sleep", "rest", "wake", "nightmare",
            "ghost", "shadow", "shade", "spirit", "soul", "haunt", "curse", "hex", "dark", "night", "black", "evil", "wicked", "sinister", "foul", "nasty",
            "dragon", "draconic", "draco", "rage", "rampage", "outrage", "fury", "fairy", "charm", "cute", "sweet", "lovely", "beauty", "grace", "elegant",
            "steel", "iron", "metal", "chrome", "silver", "gold", "bronze", "copper", "poison", "toxic", "venom", "acid", "sludge", "smog", "gas", "fume",
            "bug", "insect", "beetle", "spider", "web", "string", "silk", "cocoon", "flying", "air", "wind", "gust", "breeze", "tornado", "hurricane", "cyclone",
            "fighting", "combat", "battle", "martial", "karate", "judo", "normal", "basic", "simple", "plain", "regular", "standard", "common",
            "attack", "defense", "special", "accuracy", "evasion", "power", "force", "strength", "might", "energy", "aura", "chi", "ki",
            "boost", "raise", "increase", "enhance", "buff", "up", "rise", "grow", "lower", "reduce", "decrease", "weaken", "debuff", "down",
            "heal", "recover", "restore", "cure", "remedy", "medicine", "potion", "damage", "hurt", "harm", "pain", "wound", "injure", "destroy", "demolish",
            "status", "condition", "effect", "state", "mode", "form", "change", "paralyze", "confuse", "attract", "super", "hyper", "ultra", "mega", "giga", "tera", "max",
            "extreme", "double", "triple", "multi", "twin", "dual", "combo", "chain", "link", "cross", "plus", "minus", "zero",
            "one", "two", "three", "four", "five", "first", "second", "third", "last", "final", "ultimate", "supreme",
            "solar", "lunar", "sun", "moon", "star", "cosmic", "space", "galaxy", "light", "bright", "shine", "glow", "flash", "gleam", "sparkle", "glitter",
            "head", "body", "tail", "arm", "leg", "wing", "fin", "tentacle", "eye", "ear", "nose", "mouth", "tongue", "tooth", "teeth", "jaw",
            "roar", "growl", "howl", "screech", "scream", "cry", "yell", "shout", "sing", "song", "melody", "tune", "music", "sound", "noise", "echo",
            "dance", "sway", "groove", "rhythm", "beat", "tempo", "move", "motion", "ball", "bomb", "canon", "cannon", "shot", "arrow",
            "spear", "sword", "axe", "hammer", "mallet", "club", "staff", "wand", "rod", "stick", "tail", "wing", "claw", "fang", "bite", "sting", "horn", "tusk",
            "flare", "nova", "comet", "meteor", "asteroid", "orbit", "void", "scald", "steam", "mist", "fog", "haze", "cloud", "sky", "heaven", "hell", "abyss",
            "void", "null", "empty", "full", "half", "part", "whole", "complete", "total", "partial", "minor", "major", "critical", "secret", "hidden", "stealth", "sneak",
            "ambush", "surprise", "trap", "toxic", "spit", "spray", "jet", "stream", "geyser", "fountain", "needle", "spine", "thorn", "barb", "spike", "point", "edge", "blade",
            "reversal", "revenge", "payback", "return", "retaliate", "counter", "bulk", "mass", "weight", "heavy", "light", "feather", "float", "sink", "anchor", "lock", "key",
            "door", "gate", "portal", "warp", "teleport", "psycho", "mind", "will", "spirit", "heart", "core", "center", "focus", "aurora", "veil", "screen", "reflect", "safeguard",
            "wish", "trick", "room", "tailwind", "weather", "terrain", "zone", "field", "arena", "court", "sword", "shield", "armor", "shell", "protect", "detect", "endure",
            "follow", "pursuit", "chase", "hunt", "track", "search", "find", "seek", "sucker", "fake", "feint", "bait", "lure", "decoy", "taunt", "encore", "disable",
            "imprison", "spite", "grudge", "destiny", "bond", "perish", "assist", "copy", "mimic", "sketch", "metronome", "transform", "ditto", "baton", "pass",
            "relay", "switch", "pivot", "uturn", "volt", "close", "mach", "bullet", "vacuum", "extreme", "priority", "aqua", "jet", "accel", "rock", "detect",
            "mat", "block", "wide", "breaking", "swipe", "surging", "strikes", "make", "it", "rain",
            "stomping", "tantrum", "plot", "smack"
        };

        // Each step takes the longest fragment that starts at the current index, capitalized and
        // preceded by a space. When no fragment matches, one character is appended: uppercase at
        // the start or after a space, lowercase otherwise, so it joins the previous word. For
        // example, "swordsdance" matches "sword", appends "s" to give "Swords", then matches
        // "dance", giving "Swords Dance".
        StringBuilder result = new StringBuilder();
        int i = 0;

        // Greedy longest-match split of the lowercase id
        while (i < lower.length()) {
            String bestMatch = null;
            int bestLen = 0;

            // Only a strictly longer match replaces the current best. Among equal-length
            // candidates the earliest in the array wins, so duplicate entries in the list do not
            // change the result.
            for (String word : moveWords) {
                if (lower.startsWith(word, i) && word.length() > bestLen) {
                    bestMatch = word;
                    bestLen = word.length();
                }
            }

            if (bestMatch != null) {
                if (result.length() > 0) result.append(" ");
                result.append(capitalize(bestMatch));
                i += bestLen;
            } else {
                char c = lower.charAt(i);
                if (result.length() == 0) {
                    result.append(Character.toUpperCase(c));
                } else if (result.charAt(result.length() - 1) == ' ') {
                    result.append(Character.toUpperCase(c));
                } else {
                    result.append(c);
                }
                i++;
            }
        }

        return result.toString();
    }

    /**
     * Splits on single spaces and capitalizes each piece. Consecutive spaces yield empty pieces,
     * which capitalize returns unchanged, so the original spacing is kept.
     */
    private String capitalizeWords(String text) {
        String[] words = text.split(" ");
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < words.length; i++) {
            if (i > 0) result.append(" ");
            result.append(capitalize(words[i]));
        }

        return result.toString();
    }

    /**
     * Uppercases the first character and lowercases the rest: "THUNDER" becomes "Thunder". Null
     * and empty input are returned as given.
     */
    private String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }

        return Character.toUpperCase(text.charAt(0)) + text.substring(1).toLowerCase();
    }

    /**
     * Finds a battle Pokémon's current form types through a chain of reflective lookups and
     * returns the first non-empty result. Results are cached for one second under a key of species
     * and form. calculateStabMultiplier uses this when no other type source is available.
     */
    private List<ElementalType> getCurrentFormTypes(ClientBattlePokemon battlePokemon) {
        String pokemonId = null;
        String formName = null;
        String speciesName = null;

        try {
            // The cache key is species toString plus "_" plus form name. If getForm returns null,
            // the toString call throws, and the key becomes "unknown_" plus the object's identity
            // hash, so that Pokémon is cached on its own.
            var getProperties = battlePokemon.getClass().getMethod("getProperties");
            Object properties = getProperties.invoke(battlePokemon);

            if (properties != null) {
                var getFormMethod = properties.getClass().getMethod("getForm");
                formName = getFormMethod.invoke(properties).toString();

                var getSpeciesMethod = battlePokemon.getClass().getMethod("getSpecies");
                Object species = getSpeciesMethod.invoke(battlePokemon);
                if (species != null) {
                    speciesName = species.toString();
                }
            }

            pokemonId = speciesName + "_" + formName;
        } catch (Throwable t) {
            pokemonId = "unknown_" + System.identityHashCode(battlePokemon);
        }

        // Reuse the last lookup for the same Pokemon for up to one second
        long currentTime = System.currentTimeMillis();
        // A cache hit returns a new list, so callers can modify their copy without touching the
        // cached one.
        if (pokemonId.equals(cachedOpponentId) && cachedFormTypes != null &&
            (currentTime - lastCacheTime) < 1000) {
            return new ArrayList<>(cachedFormTypes);
        }

        // The fallbacks run in order, and each runs only while the list is still empty: the
        // effected Pokémon's form, then its primary and secondary types, then three Pokémon
        // getters, then the battle Pokémon's own form, then a species form lookup by name, and
        // finally a Pokémon created from the properties. methodUsed only records which step
        // succeeded, for the debug line.
        List<ElementalType> types = new ArrayList<>();
        String methodUsed = "none";

        try {
            // The effected Pokémon is tried first. Its form types are used when present, and
            // otherwise its primary and secondary getters fill the list.
            var getEffectedPokemon = battlePokemon.getClass().getMethod("getEffectedPokemon");
            Object effectedPokemon = getEffectedPokemon.invoke(battlePokemon);

            if (effectedPokemon != null) {
                try {
                    var getForm = effectedPokemon.getClass().getMethod("getForm");
                    Object form = getForm.invoke(effectedPokemon);
                    if (form != null) {
                        var getTypes = form.getClass().getMethod("getTypes");
                        Object typesObj = getTypes.invoke(form);

                        if (typesObj instanceof Iterable) {
                            for (Object type : (Iterable<?>) typesObj) {
                                if (type instanceof ElementalType) {
                                    types.add((ElementalType) type);
                                }
                            }

                            if (!types.isEmpty()) {
                                methodUsed = "effectedPokemon.getForm()";
                            }
                        }
                    }
                } catch (Throwable t) {
                }

                if (types.isEmpty()) {
                    try {
                        var getPrimaryType = effectedPokemon.getClass().getMethod("getPrimaryType");
                        var getSecondaryType = effectedPokemon.getClass().getMethod("getSecondaryType");

                        ElementalType type1 = (ElementalType) getPrimaryType.invoke(effectedPokemon);
                        ElementalType type2 = (ElementalType) getSecondaryType.invoke(effectedPokemon);

                        if (type1 != null) types.add(type1);
                        if (type2 != null) types.add(type2);

                        if (!types.isEmpty()) {
                            methodUsed = "effectedPokemon types";
                        }
                    } catch (Throwable t) {
                    }
                }
            }
        } catch (Throwable t) {
        }

        if (types.isEmpty()) {
            // The three getter names are tried in order, and the loop stops at the first one whose
            // form yields types. A missing method or a throw just moves on to the next name.
            String[] pokemonGetterMethods = {"getPokemon", "pokemon", "getOriginalPokemon"};

            for (String methodName : pokemonGetterMethods) {
                try {
                    var method = battlePokemon.getClass().getMethod(methodName);
                    Object pokemon = method.invoke(battlePokemon);

                    if (pokemon != null) {
                        try {
                            var getForm = pokemon.getClass().getMethod("getForm");
                            Object form = getForm.invoke(pokemon);
                            if (form != null) {
                                var getTypes = form.getClass().getMethod("getTypes");
                                Object typesObj = getTypes.invoke(form);

                                if (typesObj instanceof Iterable) {
                                    for (Object type : (Iterable<?>) typesObj) {
                                        if (type instanceof ElementalType) {
                                            types.add((ElementalType) type);
                                        }
                                    }

                                    if (!types.isEmpty()) {
                                        methodUsed = methodName + ".getForm()";
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable t) {
                        }
                    }
                } catch (Throwable t) {
                }
            }
        }

        if (types.isEmpty()) {
            try {
                var getForm = battlePokemon.getClass().getMethod("getForm");
                Object form = getForm.invoke(battlePokemon);

                if (form != null) {
                    var getTypes = form.getClass().getMethod("getTypes");
                    Object typesObj = getTypes.invoke(form);

                    if (typesObj instanceof Iterable) {
                        for (Object type : (Iterable<?>) typesObj) {
                            if (type instanceof ElementalType) {
                                types.add((ElementalType) type);
                            }
                        }

                        if (!types.isEmpty()) {
                            methodUsed = "battlePokemon.getForm()";
                        }
                    }
                }
            } catch (Throwable t) {
            }
        }

        if (types.isEmpty()) {
            // This step pairs the form name from the properties with the species. It calls
            // getForm(String) when the species has that method, and walks getForms only when that
            // method does not exist.
            try {
                var getProperties = battlePokemon.getClass().getMethod("getProperties");
                Object properties = getProperties.invoke(battlePokemon);

                if (properties != null) {
                    var getFormMethod = properties.getClass().getMethod("getForm");
                    Object formNameObj = getFormMethod.invoke(properties);

                    var getSpeciesMethod = battlePokemon.getClass().getMethod("getSpecies");
                    Object species = getSpeciesMethod.invoke(battlePokemon);

                    if (formNameObj != null && species != null) {
                        String formNameStr = formNameObj.toString();

                        try {
                            var getFormByName = species.getClass().getMethod("getForm", String.class);
                            Object form = getFormByName.invoke(species, formNameStr);

                            if (form != null) {
                                var getTypes = form.getClass().getMethod("getTypes");
                                Object typesObj = getTypes.invoke(form);

                                if (typesObj instanceof Iterable) {
                                    for (Object type : (Iterable<?>) typesObj) {
                                        if (type instanceof ElementalType) {
                                            types.add((ElementalType) type);
                                        }
                                    }

                                    if (!types.isEmpty()) {
                                        methodUsed = "species.getForm(name)";
                                    }
                                }
                            }
                        } catch (NoSuchMethodException e) {
                            try {
                                var getForms = species.getClass().getMethod("getForms");
                                Object forms = getForms.invoke(species);

                                if (forms instanceof Iterable) {
                                    int formCount = 0;
                                    for (Object form : (Iterable<?>) forms) {
                                        formCount++;
                                        var getName = form.getClass().getMethod("getName");
                                        String name = getName.invoke(form).toString();

                                        // Compare form names without apostrophes, backticks, accents and hyphens
                                        String normalizedName = name.replaceAll("['`´-]", "").toLowerCase();
                                        // Both names are normalized the same way, so "Mega-X" and
                                        // "megax" compare equal.
                                        String normalizedFormName = formNameStr.replaceAll("['`´-]", "").toLowerCase();

                                        if (normalizedName.equals(normalizedFormName)) {
                                            var getTypes = form.getClass().getMethod("getTypes");
                                            Object typesObj = getTypes.invoke(form);

                                            if (typesObj instanceof Iterable) {
                                                for (Object type : (Iterable<?>) typesObj) {
                                                    if (type instanceof ElementalType) {
                                                        types.add((ElementalType) type);
                                                    }
                                                }

                                                if (!types.isEmpty()) {
                                                    methodUsed = "species.getForms() iteration";
                                                }
                                            }
                                            // The loop stops at the first name match even if that
                                            // form had no types. The next fallback still runs in
                                            // that case, because the list stays empty.
                                            break;
                                        }
                                    }
                                }
                            } catch (Throwable t2) {
                            }
                        }
                    }
                }
            } catch (Throwable t) {
            }
        }

        if (types.isEmpty()) {
            try {
                // Last resort: a Pokémon created from the properties. If reading its form through
                // reflection throws, its primary and secondary getters are used instead.
                Pokemon pokemon = battlePokemon.getProperties().create();

                if (pokemon != null) {
                    try {
                        var getForm = pokemon.getClass().getMethod("getForm");
                        Object form = getForm.invoke(pokemon);

                        if (form != null) {
                            var getTypes = form.getClass().getMethod("getTypes");
                            Object typesObj = getTypes.invoke(form);

                            if (typesObj instanceof Iterable) {
                                for (Object type : (Iterable<?>) typesObj) {
                                    if (type instanceof ElementalType) {
                                        types.add((ElementalType) type);
                                    }
                                }

                                if (!types.isEmpty()) {
                                    methodUsed = "create().getForm() fallback";
                                }
                            }
                        }
                    } catch (Throwable t) {
                        ElementalType type1 = pokemon.getPrimaryType();
                        ElementalType type2 = pokemon.getSecondaryType();

                        if (type1 != null) types.add(type1);
                        if (type2 != null) types.add(type2);

                        if (!types.isEmpty()) {
                            methodUsed = "create() primary/secondary fallback";
                        }
                    }
                }
            } catch (Throwable t) {
                LOGGER.error("[getCurrentFormTypes] All methods failed for Pokemon ID: {}", pokemonId, t);
            }
        }

        // An empty result is logged as a warning, but it is cached like any other. The same
        // Pokémon is therefore looked up again only after the one-second window.
        if (types.isEmpty()) {
            methodUsed = "FAILED - no types found";
            LOGGER.warn("[getCurrentFormTypes] Failed to get types for Pokemon ID: {}", pokemonId);
        } else {
            String typeNames = types.stream().map(t -> t.getName()).reduce((a, b) -> a + "/" + b).orElse("none");
            CobblemonBattleInfoClient.debug("[getCurrentFormTypes] Pokemon ID: {}, Types: {}, Method: {}",
                pokemonId, typeNames, methodUsed);
        }

        // The stored list is a copy, so changes by the caller to the returned list do not reach
        // the cache.
        cachedOpponentId = pokemonId;
        cachedFormTypes = new ArrayList<>(types);
        lastCacheTime = currentTime;

        return types;
    }

    /**
     * Builds a Pokémon from the battle properties and returns its lowercase species name, for
     * example "absol". Any exception gives null. This name keys every BattleMessageSubscriber
     * lookup and the ability cache below.
     */
    private String getPlayerPokemonName(ClientBattlePokemon battlePokemon) {
        if (battlePokemon == null) {
            return null;
        }

        try {
            Pokemon pokemon = battlePokemon.getProperties().create();
            return pokemon.getSpecies().getName().toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Finds the player's first active Pokémon. The player's side is decided from the first
     * unanswered action request, and the first active Pokémon of that side's first actor is
     * returned. An empty actor or active list, a null battle or any exception gives null.
     */
    private ClientBattlePokemon getPlayerActivePokemon(ClientBattle battle) {
        if (battle == null) {
            return null;
        }

        try {
            SingleActionRequest request = battle.getFirstUnansweredRequest();
            boolean side1IsPlayer;

            // The side containing the actor of the pending request is treated as the player's. The
            // actors are compared by identity, so only the exact actor object counts.
            if (request != null) {
                ClientBattleActor requestActor = request.getActivePokemon().getActor();
                ClientBattleSide side1 = battle.getSide1();
                side1IsPlayer = false;
                for (ClientBattleActor actor : side1.getActors()) {
                    if (actor == requestActor) {
                        side1IsPlayer = true;
                        break;
                    }
                }
            } else {
                // With no pending request, side 1 is assumed to be the player's.
                side1IsPlayer = true;
            }

            ClientBattleSide playerSide = side1IsPlayer ? battle.getSide1() : battle.getSide2();
            List<ClientBattleActor> actors = playerSide.getActors();

            if (actors.isEmpty()) {
                return null;
            }

            ClientBattleActor firstActor = actors.get(0);
            List<ActiveClientBattlePokemon> activePokemon = firstActor.getActivePokemon();

            if (activePokemon.isEmpty()) {
                return null;
            }

            ActiveClientBattlePokemon active = activePokemon.get(0);
            return active.getBattlePokemon();

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns 1.5 when the move's type matches a type of the player's Pokémon, and 1.0 otherwise.
     * Sources are checked in order: transformed type, mega types, TypeIconRenderer display types,
     * form types, tera type, added type. A transformed type, a non-empty mega list or a non-empty
     * display-type list decides the result alone, even when it does not match.
     */
    private float calculateStabMultiplier(MoveTemplate move, ClientBattlePokemon playerPokemon, String pokemonName) {
        if (move == null || playerPokemon == null || pokemonName == null) {
            return 1.0f;
        }

        try {
            String moveType = move.getElementalType().getName().toLowerCase();
            CobblemonBattleInfoClient.debug("[STAB] Checking STAB for {} using {} move (type: {})",
                pokemonName, move.getName(), moveType);

            // A transformed type is treated as a single type. For example, transformed into
            // "water", a water move gets 1.5 and every other move gets 1.0, whatever the original
            // types were.
            String transformedType = BattleMessageSubscriber.getTransformedType(pokemonName);
            if (transformedType != null && !transformedType.isEmpty()) {
                boolean hasStab = transformedType.equalsIgnoreCase(moveType);
                CobblemonBattleInfoClient.debug("[STAB] {} has transformed type: {}, move type: {}, STAB: {}",
                    pokemonName, transformedType, moveType, hasStab);
                return hasStab ? 1.5f : 1.0f;
            }

            List<String> megaTypes = BattleMessageSubscriber.getMegaTypes(pokemonName);
            if (megaTypes != null && !megaTypes.isEmpty()) {
                for (String megaType : megaTypes) {
                    if (megaType != null && megaType.equalsIgnoreCase(moveType)) {
                        CobblemonBattleInfoClient.debug("[STAB] {} has mega type {} matching move type {}, STAB: true",
                            pokemonName, megaType, moveType);
                        return 1.5f;
                    }
                }
                CobblemonBattleInfoClient.debug("[STAB] {} has mega types {} but none match move type {}",
                    pokemonName, megaTypes, moveType);
                return 1.0f;
            }

            try {
                String pokemonUUID = playerPokemon.getUuid().toString();
                // The display types are looked up under the "player" role and the Pokémon's UUID.
                // If this throws, the code falls through to the form-type lookup.
                List<ElementalType> displayTypes = TypeIconRenderer.getDisplayTypes(playerPokemon, pokemonName, "player", pokemonUUID);

                if (displayTypes != null && !displayTypes.isEmpty()) {
                    for (ElementalType type : displayTypes) {
                        if (type != null && type.getName().equalsIgnoreCase(moveType)) {
                            CobblemonBattleInfoClient.debug("[STAB] {} has type {} (from getDisplayTypes) matching move type {}, STAB: true",
                                pokemonName, type.getName(), moveType);
                            return 1.5f;
                        }
                    }
                    CobblemonBattleInfoClient.debug("[STAB] {} has types {} but none match move type {}",
                        pokemonName,
                        displayTypes.stream().map(t -> t.getName()).reduce((a, b) -> a + "/" + b).orElse("NONE"),
                        moveType);
                    return 1.0f;
                }
            } catch (Throwable t) {
                CobblemonBattleInfoClient.debug("[STAB] Error using getDisplayTypes: {}", t.getMessage());
            }

            // The tera type and the added type are tried only after the form types fail to match.
            // Either one matching the move's type also gives 1.5.
            List<ElementalType> baseTypes = getCurrentFormTypes(playerPokemon);
            CobblemonBattleInfoClient.debug("[STAB] {} base types from getCurrentFormTypes: {}",
                pokemonName,
                baseTypes.isEmpty() ? "EMPTY" : baseTypes.stream().map(t -> t.getName()).reduce((a, b) -> a + "/" + b).orElse("NONE"));

            for (ElementalType type : baseTypes) {
                if (type != null && type.getName().equalsIgnoreCase(moveType)) {
                    CobblemonBattleInfoClient.debug("[STAB] {} base type {} matches move type {}, STAB: true",
                        pokemonName, type.getName(), moveType);
                    return 1.5f;
                }
            }

            String teraType = BattleMessageSubscriber.getTeraType(pokemonName);
            if (teraType != null && !teraType.isEmpty()) {
                if (teraType.equalsIgnoreCase(moveType)) {
                    CobblemonBattleInfoClient.debug("[STAB] {} tera type {} matches move type {}, STAB: true",
                        pokemonName, teraType, moveType);
                    return 1.5f;
                }
            }

            String addedType = BattleMessageSubscriber.getAddedType(pokemonName);
            if (addedType != null && !addedType.isEmpty()) {
                if (addedType.equalsIgnoreCase(moveType)) {
                    CobblemonBattleInfoClient.debug("[STAB] {} added type {} matches move type {}, STAB: true",
                        pokemonName, addedType, moveType);
                    return 1.5f;
                }
            }

            CobblemonBattleInfoClient.debug("[STAB] No STAB match found for {} with move type {}", pokemonName, moveType);
            return 1.0f;

        } catch (Exception e) {
            LOGGER.error("[STAB] Error calculating STAB for {}: {}", pokemonName, e.getMessage());
            return 1.0f;
        }
    }

    /**
     * Returns the player's ability name, cached for one second per species name and mega state. On
     * a miss, the name comes from the created Pokémon's getAbility, then from the battle Pokémon
     * when that gives null or "pressure". Absol gets special handling, and the result is stored
     * back into the static cache fields.
     */
    private String getCachedPlayerAbility(String pokemonName, Pokemon pokemon, ClientBattlePokemon battlePokemon) {
        if (pokemonName == null || pokemon == null) {
            return null;
        }

        long currentTime = System.currentTimeMillis();

        boolean currentIsMega = BattleMessageSubscriber.isMegaEvolved(pokemonName);

        // The reset flag from CritChanceCache is checked before the freshness test, so a flagged
        // reset always forces a new read in this call.
        if (CritChanceCache.shouldClearAndReset()) {
            CobblemonBattleInfoClient.debug("[MoveTileMixin] Clearing ability cache due to Mega Evolution flag");
            clearPlayerAbilityCache();
        }

        // A cached name is reused only if all four hold: same species name, non-null ability,
        // stored less than 1000 ms ago, and the same mega state as now.
        if (cachedPlayerPokemonId != null && cachedPlayerPokemonId.equals(pokemonName) &&
            cachedPlayerAbility != null &&
            (currentTime - lastAbilityCacheTime) < 1000 &&
            cachedPlayerIsMega == currentIsMega) {
            CobblemonBattleInfoClient.debug("[MoveTileMixin] Using cached ability for {}: {} (isMega: {})",
                pokemonName, cachedPlayerAbility, currentIsMega);
            return cachedPlayerAbility;
        }

        if (cachedPlayerPokemonId != null && cachedPlayerPokemonId.equals(pokemonName) &&
            cachedPlayerIsMega != currentIsMega) {
            CobblemonBattleInfoClient.debug("[MoveTileMixin] Mega Evolution state changed for {}: {} -> {}, refreshing ability",
                pokemonName, cachedPlayerIsMega, currentIsMega);
        }

        String abilityName = null;
        try {
            // The getAbility and getName calls are reflective. Any exception leaves abilityName
            // null for the next step.
            var getAbilityMethod = pokemon.getClass().getMethod("getAbility");
            Object ability = getAbilityMethod.invoke(pokemon);

            if (ability != null) {
                try {
                    var getNameMethod = ability.getClass().getMethod("getName");
                    abilityName = (String) getNameMethod.invoke(ability);
                } catch (Exception fallbackEx) {
                }
            }
        } catch (Exception e) {
        }

        // Null or "pressure" prompts a second reading from the battle Pokémon. That reading
        // replaces the first only when it is non-null and not "pressure".
        if (abilityName == null || "pressure".equals(abilityName.toLowerCase())) {
            try {
                var getAbilityMethod = battlePokemon.getClass().getMethod("getAbility");
                Object ability = getAbilityMethod.invoke(battlePokemon);

                if (ability != null) {
                    try {
                        var getNameMethod = ability.getClass().getMethod("getName");
                        String battleAbilityName = (String) getNameMethod.invoke(ability);

                        if (battleAbilityName != null && !"pressure".equals(battleAbilityName.toLowerCase())) {
                            abilityName = battleAbilityName;
                        }
                    } catch (Exception e) {
                    }
                }
            } catch (Exception e) {
            }
        }

        // For Absol, a still-missing or "pressure" ability is replaced by "superluck". The crit
        // calculation then adds its stage.
        if ("absol".equals(pokemonName)) {
            if (abilityName == null || "pressure".equals(abilityName.toLowerCase())) {
                abilityName = "superluck";
            }
        }

        // Keep a cached Super Luck over a later Pressure reading
        if ("absol".equals(pokemonName) && abilityName != null) {
            // Nothing is returned early when a new "superluck" replaces a cached "pressure", so it
            // is stored below. A new "pressure" over a cached "superluck" returns the cached value
            // without updating the cache time.
            String lowerAbility = abilityName.toLowerCase();
            if ("superluck".equals(lowerAbility) && "pressure".equals(cachedPlayerAbility)) {
            } else if ("pressure".equals(lowerAbility) && "superluck".equals(cachedPlayerAbility)) {
                return cachedPlayerAbility;
            }
        }

        // The mega state is stored with the name, so a later mega evolution of the same species
        // fails the cache test and triggers a fresh read.
        cachedPlayerPokemonId = pokemonName;
        cachedPlayerAbility = abilityName;
        cachedPlayerIsMega = currentIsMega;
        lastAbilityCacheTime = currentTime;

        CobblemonBattleInfoClient.debug("[MoveTileMixin] Cached ability for {}: {} (isMega: {})",
            pokemonName, abilityName, currentIsMega);

        return abilityName;
    }

    /**
     * Static, so it clears the one shared entry for all tiles. The zero timestamp also makes any
     * entry stale, even if the fields were refilled.
     */
    private static void clearPlayerAbilityCache() {
        cachedPlayerPokemonId = null;
        cachedPlayerAbility = null;
        cachedPlayerIsMega = false;
        lastAbilityCacheTime = 0;
    }

    /**
     * Reads the aspects through reflection and looks for "mega_evolution=mega" in their lowercase
     * string form. That substring also covers the _x and _y variants. Null aspects give false.
     * Only if the reflection throws is the species name checked for "mega".
     */
    private boolean isMegaEvolved(Pokemon pokemon) {
        if (pokemon == null) {
            return false;
        }

        try {
            var getAspectsMethod = pokemon.getClass().getMethod("getAspects");
            Object aspectsSet = getAspectsMethod.invoke(pokemon);

            if (aspectsSet == null) {
                return false;
            }

            String aspectsString = aspectsSet.toString().toLowerCase();
            return aspectsString.contains("mega_evolution=mega") || aspectsString.contains("mega_evolution=mega_x") || aspectsString.contains("mega_evolution=mega_y");
        } catch (Exception e) {
        }

        try {
            String speciesName = pokemon.getSpecies().getName().toLowerCase();
            return speciesName.contains("mega");
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Tries the held-item getter methods, then the declared fields. It returns true at the first
     * value that isCritItem accepts. Missing members and access errors are skipped.
     */
    private boolean checkPokemonHeldItemForCrit(Pokemon pokemon) {
        if (pokemon == null) {
            return false;
        }

        String[] methodNames = {"heldItem", "getHeldItem"};

        for (String methodName : methodNames) {
            try {
                var method = pokemon.getClass().getMethod(methodName);
                Object heldItem = method.invoke(pokemon);

                if (heldItem != null && isCritItem(heldItem)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }

        String[] fieldNames = {"heldItemNoCopy", "heldItem"};

        for (String fieldName : fieldNames) {
            try {
                var field = pokemon.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                Object heldItem = field.get(pokemon);

                if (heldItem != null && isCritItem(heldItem)) {
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Decides by substring of the item's lowercase toString. An item string containing
     * "minecraft:air" counts as no item. Razor claw and scope lens spellings, with or without
     * underscore, give true. Otherwise the item's getId result is checked for the underscore
     * spellings.
     */
    private boolean isCritItem(Object item) {
        if (item == null) {
            return false;
        }

        try {
            String itemString = item.toString().toLowerCase();
            CobblemonBattleInfoClient.debug("[MoveTileMixin] Checking item: {}", itemString);

            if (itemString.contains("minecraft:air")) {
                return false;
            }

            boolean hasCrit = itemString.contains("razor_claw") ||
                                     itemString.contains("razorclaw") ||
                                     itemString.contains("scope_lens") ||
                                     itemString.contains("scopelens");

            if (hasCrit) {
                CobblemonBattleInfoClient.debug("[MoveTileMixin] Found crit-boosting item: {}", itemString);
                return true;
            }

            try {
                var getIdMethod = item.getClass().getMethod("getId");
                Object result = getIdMethod.invoke(item);
                if (result != null) {
                    String resultStr = result.toString().toLowerCase();
                    if (resultStr.contains("razor_claw") || resultStr.contains("scope_lens")) {
                        CobblemonBattleInfoClient.debug("[MoveTileMixin] Found crit-boosting item via getId: {}", resultStr);
                        return true;
                    }
                }
            } catch (Exception e) {
            }

            return false;
        } catch (Exception e) {
            CobblemonBattleInfoClient.debug("[MoveTileMixin] Error checking if item is crit item: {}", e.getMessage());
            return false;
        }
    }

    /**
     * The same check as checkPokemonHeldItemForCrit, run on the battle Pokémon, with its own
     * method and field names and their own order.
     */
    private boolean checkBattlePokemonHeldItemForCrit(ClientBattlePokemon battlePokemon) {
        if (battlePokemon == null) {
            return false;
        }

        String[] methodNames = {"getHeldItem", "heldItem"};

        for (String methodName : methodNames) {
            try {
                var method = battlePokemon.getClass().getMethod(methodName);
                Object heldItem = method.invoke(battlePokemon);

                if (heldItem != null && isCritItem(heldItem)) {
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Found crit item via BattlePokemon.{}: {}", methodName, heldItem);
                    return true;
                }
            } catch (Exception e) {
            }
        }

        String[] fieldNames = {"heldItem", "item"};

        for (String fieldName : fieldNames) {
            try {
                var field = battlePokemon.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
                Object heldItem = field.get(battlePokemon);

                if (heldItem != null && isCritItem(heldItem)) {
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Found crit item via BattlePokemon field {}: {}", fieldName, heldItem);
                    return true;
                }
            } catch (Exception e) {
            }
        }

        return false;
    }

    /**
     * Adds up a crit stage from four sources: the move's crit ratio, a "Crit" stat stage, the held
     * item and a Super Luck ability. It then maps the total to a percentage. For example, crit
     * ratio 2 (+1) plus a scope lens (+1) gives stage 2, which returns 50.0. A null name, or an
     * exception outside the inner catches, returns 4.17.
     */
    private double getCritChancePercentage(String pokemonName, ClientBattlePokemon battlePokemon, MoveTemplate move) {
        if (pokemonName == null) {
            return 4.17;
        }

        int critStage = 0;

        CobblemonBattleInfoClient.debug("[MoveTileMixin] ========================================");
        CobblemonBattleInfoClient.debug("[MoveTileMixin] Calculating crit chance for: {}", pokemonName);
        CobblemonBattleInfoClient.debug("[MoveTileMixin] Move: {}", move != null ? move.getName() : "null");

        try {
            if (move != null) {
                try {
                    // getCritRatio may return an Integer or a Double. A Double is truncated, and
                    // any other type counts as 0. Each point above 1 adds a stage, so ratio 1 adds
                    // nothing and ratio 3 adds 2.
                    var getCritRatioMethod = move.getClass().getMethod("getCritRatio");
                    Object critRatioObj = getCritRatioMethod.invoke(move);

                    if (critRatioObj != null) {
                        int critRatio = 0;
                        if (critRatioObj instanceof Integer) {
                            critRatio = (Integer) critRatioObj;
                        } else if (critRatioObj instanceof Double) {
                            critRatio = ((Double) critRatioObj).intValue();
                        }

                        CobblemonBattleInfoClient.debug("[MoveTileMixin] Move crit ratio: {}", critRatio);

                        if (critRatio > 1) {
                            int stageBonus = critRatio - 1;
                            critStage += stageBonus;
                            CobblemonBattleInfoClient.debug("[MoveTileMixin] ✓✓✓ High-crit move! Added {} stage(s) (critStage now: {})",
                                stageBonus, critStage);
                        }
                    }
                } catch (NoSuchMethodException e) {
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] getCritRatio method not found, move likely has normal crit ratio");
                } catch (Exception e) {
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Error checking move crit ratio: {}", e.getMessage());
                }
            }

            // The "Crit" entry is read from the stat stages recorded for the player under this
            // species name. A negative value lowers the total.
            Map<String, Integer> statStages = BattleMessageSubscriber.getStatStagesForPokemon("player", pokemonName);
            if (statStages != null && statStages.containsKey("Crit")) {
                int statCritStage = statStages.get("Crit");
                critStage += statCritStage;
                CobblemonBattleInfoClient.debug("[MoveTileMixin] Added {} crit stage(s) from stat stages (critStage now: {})",
                    statCritStage, critStage);
            } else {
                CobblemonBattleInfoClient.debug("[MoveTileMixin] No base crit stages found");
            }

            CobblemonBattleInfoClient.debug("[MoveTileMixin] Checking for held items...");
            // The held item comes from battle messages by species name. Razor claw and scope lens
            // add 1 for any Pokémon. Lucky punch adds 2 only for chansey. A leek or stick adds 2
            // only for the farfetchd and sirfetchd names listed.
            String heldItem = BattleMessageSubscriber.getHeldItem(pokemonName);
            if (heldItem != null) {
                CobblemonBattleInfoClient.debug("[MoveTileMixin] Held item: {}", heldItem);
                String lowerItem = heldItem.toLowerCase();

                if (lowerItem.contains("razor_claw") || lowerItem.contains("razorclaw") ||
                    lowerItem.contains("scope_lens") || lowerItem.contains("scopelens")) {
                    critStage += 1;
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] ✓✓✓ Held item boosts crit! (critStage now: {})", critStage);
                } else if (lowerItem.contains("lucky_punch") || lowerItem.contains("luckypunch")) {
                    if (pokemonName.equalsIgnoreCase("chansey")) {
                        critStage += 2;
                        CobblemonBattleInfoClient.debug("[MoveTileMixin] ✓✓✓ Lucky Punch detected for Chansey! (critStage now: {})", critStage);
                    }
                } else if ((lowerItem.contains("leek") || lowerItem.contains("stick")) &&
                           (pokemonName.equalsIgnoreCase("farfetchd") || pokemonName.equalsIgnoreCase("farfetch'd") ||
                            pokemonName.equalsIgnoreCase("sirfetchd") || pokemonName.equalsIgnoreCase("sirfetch'd"))) {
                    critStage += 2;
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] ✓✓✓ Leek detected for Farfetch'd/Sirfetch'd! (critStage now: {})", critStage);
                }
            } else {
                CobblemonBattleInfoClient.debug("[MoveTileMixin] No held item");
            }

            CobblemonBattleInfoClient.debug("[MoveTileMixin] Checking for ability bonuses...");
            // The ability is read from a freshly created Pokémon. It is skipped entirely while
            // BattleMessageSubscriber reports the species as mega-evolved.
            if (battlePokemon != null) {
                try {
                    Pokemon pokemon = battlePokemon.getProperties().create();
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Pokemon object: {}", pokemon);

                    if (pokemon != null) {
                        boolean isMega = BattleMessageSubscriber.isMegaEvolved(pokemonName);
                        CobblemonBattleInfoClient.debug("[MoveTileMixin] Is Mega Evolved: {}", isMega);

                        if (!isMega) {
                            String currentAbility = getCachedPlayerAbility(pokemonName, pokemon, battlePokemon);
                            CobblemonBattleInfoClient.debug("[MoveTileMixin] Current ability: {}", currentAbility);

                            if (currentAbility != null) {
                                String lowerAbilityName = currentAbility.toLowerCase();

                                // Super Luck is recognized in its underscore, joined and spaced
                                // spellings, and adds one stage.
                                if (lowerAbilityName.contains("super_luck") || lowerAbilityName.contains("superluck") ||
                                    lowerAbilityName.contains("super luck") || lowerAbilityName.equals("superluck")) {
                                    critStage += 1;
                                    CobblemonBattleInfoClient.debug("[MoveTileMixin] ✓✓✓ Super Luck detected! (critStage now: {})", critStage);
                                } else {
                                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Ability does not boost crit: {}", currentAbility);
                                }
                            } else {
                                CobblemonBattleInfoClient.debug("[MoveTileMixin] No ability found (null)");
                            }
                        } else {
                            CobblemonBattleInfoClient.debug("[MoveTileMixin] Skipping ability check because Pokemon is Mega Evolved");
                        }
                    }
                } catch (Exception e) {
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Ability check failed: {}", e.getMessage());
                    e.printStackTrace();
                }
            }

            CobblemonBattleInfoClient.debug("[MoveTileMixin] Final crit stage: {}", critStage);

            double result;
            // Stage 0 or below gives 4.17. Stage 1 gives 12.5. Stage 2 gives 50.0. Stage 3 or
            // higher gives 100.0.
            if (critStage <= 0) {
                result = 4.17;
            } else if (critStage == 1) {
                result = 12.5;
            } else if (critStage == 2) {
                result = 50.0;
            } else {
                result = 100.0;
            }

            CobblemonBattleInfoClient.debug("[MoveTileMixin] Final crit chance: {}%", result);
            CobblemonBattleInfoClient.debug("[MoveTileMixin] ========================================");

            return result;

        } catch (Exception e) {
            LOGGER.error("[MoveTileMixin] Critical error in getCritChancePercentage", e);
            CobblemonBattleInfoClient.debug("[MoveTileMixin] Returning default 4.17%");
            return 4.17;
        }
    }

    /**
     * Adjusts the move's base accuracy for the current battle. Weather rules come first and return
     * right away. Otherwise accuracy is multiplied in turn by the ability, the accuracy stage and
     * the held lens, and then capped at 100. Zero or negative accuracy is returned unchanged. An
     * exception after the weather step logs the error and returns the value reached so far, before
     * the cap.
     */
    private double calculateAdjustedAccuracy(double baseAccuracy, String pokemonName, ClientBattlePokemon battlePokemon, MoveTemplate move) {
        if (baseAccuracy <= 0) {
            return baseAccuracy;
        }

        double adjustedAccuracy = baseAccuracy;

        if (move != null) {
            String moveName = move.getName().toLowerCase();
            // Weather is read as lowercase text. Thunder and hurricane become 100 in rain and 50
            // in sun or harsh weather, and blizzard becomes 100 in snow or hail. These results
            // skip every later modifier.
            String currentWeather = BattleMessageSubscriber.getCurrentWeather().toLowerCase();

            if (moveName.equals("thunder") || moveName.equals("hurricane")) {
                if (currentWeather.contains("rain")) {
                    adjustedAccuracy = 100.0;
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] {} in rain - 100% accuracy!", move.getName());
                    return adjustedAccuracy;
                } else if (currentWeather.contains("sun") || currentWeather.contains("harsh")) {
                    adjustedAccuracy = 50.0;
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] {} in harsh sunlight - 50% accuracy!", move.getName());
                    return adjustedAccuracy;
                }
            }

            if (moveName.equals("blizzard")) {
                if (currentWeather.contains("snow") || currentWeather.contains("hail")) {
                    adjustedAccuracy = 100.0;
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Blizzard in snow/hail - 100% accuracy!");
                    return adjustedAccuracy;
                }
            }
        }

        try {
            if (battlePokemon != null) {
                String abilityName = getAbilityNameForAccuracy(battlePokemon);
                if (abilityName != null) {
                    // Ability names are lowercased, with spaces and underscores removed, so
                    // "Compound Eyes" becomes "compoundeyes". Compound eyes multiplies by 1.3 (70
                    // becomes 91), victory star by 1.1, and hustle by 0.8 for physical moves only.
                    String lowerAbility = abilityName.toLowerCase().replace(" ", "").replace("_", "");

                    if (lowerAbility.equals("compoundeyes") || lowerAbility.equals("compoundlens")) {
                        adjustedAccuracy *= 1.3;
                        CobblemonBattleInfoClient.debug("[MoveTileMixin] Compound Eyes detected! Accuracy boosted by 30%");
                    } else if (lowerAbility.equals("victorystar")) {
                        adjustedAccuracy *= 1.1;
                        CobblemonBattleInfoClient.debug("[MoveTileMixin] Victory Star detected! Accuracy boosted by 10%");
                    } else if (lowerAbility.equals("hustle")) {
                        if (move != null && move.getDamageCategory() == DamageCategories.INSTANCE.getPHYSICAL()) {
                            adjustedAccuracy *= 0.8;
                            CobblemonBattleInfoClient.debug("[MoveTileMixin] Hustle detected! Physical move accuracy reduced by 20%");
                        }
                    }
                }
            }

            // Stage values come from findStatsForPokemon. The key "accuracy" is checked first and
            // "ACC" is the alternative. A missing entry means stage 0.
            Map<String, Integer> statStages = findStatsForPokemon(pokemonName);
            CobblemonBattleInfoClient.debug("[MoveTileMixin] calculateAdjustedAccuracy: pokemonName='{}', statStages={}", pokemonName, statStages);
            int accuracyStage = 0;

            if (statStages != null) {
                if (statStages.containsKey("accuracy")) {
                    accuracyStage = statStages.get("accuracy");
                } else if (statStages.containsKey("ACC")) {
                    accuracyStage = statStages.get("ACC");
                }
            }

            // Stage multiplier: (3 + n) / 3 when raised, 3 / (3 - n) when lowered
            if (accuracyStage != 0) {
                // For stage +1 the multiplier is 4/3, so 90 becomes 120 and is then capped to 100.
                // For stage -2 it is 3/5, so 90 becomes 54.
                double stageMultiplier = 1.0;

                if (accuracyStage > 0) {
                    stageMultiplier = (3.0 + accuracyStage) / 3.0;
                } else if (accuracyStage < 0) {
                    stageMultiplier = 3.0 / (3.0 - accuracyStage);
                }

                adjustedAccuracy *= stageMultiplier;
                CobblemonBattleInfoClient.debug("[MoveTileMixin] Accuracy stage: {}, multiplier: {}", accuracyStage, stageMultiplier);
            }

            // The lens multipliers are slightly under 1.1 and 1.2, matching the roughly 10% and
            // 20% given in the log lines. Only one lens applies, with the wide lens checked first.
            String heldItem = BattleMessageSubscriber.getHeldItem(pokemonName);
            if (heldItem != null) {
                String lowerItem = heldItem.toLowerCase();

                if (lowerItem.contains("wide_lens") || lowerItem.contains("widelens")) {
                    adjustedAccuracy *= 1.099853515625;
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Wide Lens detected! Accuracy boosted by ~10%");
                } else if (lowerItem.contains("zoom_lens") || lowerItem.contains("zoomlens")) {
                    adjustedAccuracy *= 1.199951171875;
                    CobblemonBattleInfoClient.debug("[MoveTileMixin] Zoom Lens detected! Accuracy boosted by ~20%");
                }
            }

            // Only an upper bound is applied. Reductions from stages or hustle can bring accuracy
            // down to any positive value.
            if (adjustedAccuracy > 100.0) {
                adjustedAccuracy = 100.0;
            }

            CobblemonBattleInfoClient.debug("[MoveTileMixin] Base accuracy: {}%, Adjusted accuracy: {}%", baseAccuracy, adjustedAccuracy);

        } catch (Exception e) {
            LOGGER.error("[MoveTileMixin] Error calculating adjusted accuracy", e);
        }

        return adjustedAccuracy;
    }

    /**
     * The ability comes from a Pokémon created from the battle properties. Any exception from
     * create or getAbility propagates to calculateAdjustedAccuracy's catch.
     */
    private String getAbilityNameForAccuracy(ClientBattlePokemon battlePokemon) {
        return extractAbilityName(battlePokemon.getProperties().create().getAbility());
    }

    /**
     * Returns the first non-empty name found, in this order: the ability's display name, its
     * getName, the template's display name, the template's getName, then the ability's own
     * toString. A display name whose getString throws is read through toString instead. Null
     * ability gives null.
     */
    private String extractAbilityName(Object ability) {
        if (ability == null) {
            return null;
        }

        try {
            var getDisplayName = ability.getClass().getMethod("getDisplayName");
            Object displayName = getDisplayName.invoke(ability);
            if (displayName != null) {
                try {
                    var getString = displayName.getClass().getMethod("getString");
                    Object text = getString.invoke(displayName);
                    if (text != null && !text.toString().isEmpty()) {
                        return text.toString();
                    }
                } catch (Exception e) {
                    String result = displayName.toString();
                    if (result != null && !result.isEmpty()) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
        }

        try {
            var getNameMethod = ability.getClass().getMethod("getName");
            Object name = getNameMethod.invoke(ability);
            if (name != null && !name.toString().isEmpty()) {
                return name.toString();
            }
        } catch (Exception e) {
        }

        try {
            var getTemplate = ability.getClass().getMethod("getTemplate");
            Object template = getTemplate.invoke(ability);
            if (template != null) {
                try {
                    var getDisplayName = template.getClass().getMethod("getDisplayName");
                    Object displayName = getDisplayName.invoke(template);
                    if (displayName != null) {
                        try {
                            var getString = displayName.getClass().getMethod("getString");
                            Object text = getString.invoke(displayName);
                            if (text != null && !text.toString().isEmpty()) {
                                return text.toString();
                            }
                        } catch (Exception e) {
                            String result = displayName.toString();
                            if (result != null && !result.isEmpty()) {
                                return result;
                            }
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    var getNameMethod = template.getClass().getMethod("getName");
                    Object name = getNameMethod.invoke(template);
                    if (name != null && !name.toString().isEmpty()) {
                        return name.toString();
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // Default Object.toString() output contains '@' and is not a usable name
        String result = ability.toString();
        // A toString result that is empty, or that contains "@", gives null. The caller then
        // applies no ability modifier.
        if (result != null && !result.isEmpty() && !result.contains("@")) {
            return result;
        }

        return null;
    }

    /**
     * Looks up stat stages by species name, trying in order: the "player" entry, the entry for the
     * name alone, a case-insensitive exact key in all recorded stages, then a substring match. An
     * empty or null name, or no match, gives an empty map, never null.
     */
    private Map<String, Integer> findStatsForPokemon(String searchName) {
        if (searchName == null || searchName.isEmpty()) {
            return Collections.emptyMap();
        }

        Map<String, Integer> stats = BattleMessageSubscriber.getStatStagesForPokemon("player", searchName);
        if (stats != null && !stats.isEmpty()) {
            return stats;
        }

        stats = BattleMessageSubscriber.getStatStagesForPokemon(searchName);
        if (stats != null && !stats.isEmpty()) {
            return stats;
        }

        Map<String, Map<String, Integer>> allStats = BattleMessageSubscriber.getAllStatStages();
        String searchLower = searchName.toLowerCase();

        for (Map.Entry<String, Map<String, Integer>> entry : allStats.entrySet()) {
            String keyLower = entry.getKey().toLowerCase();
            if (keyLower.equals(searchLower)) {
                return entry.getValue();
            }
        }

        // Substring matching needs the search name and the key to be at least 3 characters each,
        // and it works in both directions: "absol" matches a key "absolmega", and the reverse also
        // matches. The first matching entry in the map's iteration order is returned.
        if (searchName.length() >= 3) {
            for (Map.Entry<String, Map<String, Integer>> entry : allStats.entrySet()) {
                String keyLower = entry.getKey().toLowerCase();
                if (entry.getKey().length() >= 3 && (keyLower.contains(searchLower) || searchLower.contains(keyLower))) {
                    return entry.getValue();
                }
            }
        }

        return Collections.emptyMap();
    }
}
