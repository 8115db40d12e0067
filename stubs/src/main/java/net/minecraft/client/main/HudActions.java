// Stand-in game's script actions for the battle HUD (see Main): the client config as a settings screen would set it,
// the battle screen opened, a mouse button held or let go through the X server, and a Pokémon's animation clock.
package net.minecraft.client.main;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.gui.battle.BattleGUI;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import name.modid.client.BattleExtrasConfig;

import net.minecraft.class_310;

public final class HudActions {
    private static Robot robot;

    private HudActions() {
    }

    static void register(Map<String, Main.Action> actions) {
        class_310 client = class_310.method_1551();
        // config FIELD VALUE: a client setting changed and saved, as the mod's settings screen would
        actions.put("config", args -> {
            Field field = BattleExtrasConfig.class.getField(args[0]);
            Class<?> type = field.getType();
            field.set(BattleExtrasConfig.get(), type == boolean.class ? Boolean.parseBoolean(args[1])
                : type == float.class ? Float.parseFloat(args[1]) : type == int.class ? Integer.parseInt(args[1]) : args[1]);
            BattleExtrasConfig.save();
            System.out.println("config " + args[0] + " = " + field.get(BattleExtrasConfig.get()));
        });
        // battle-screen: Cobblemon opens its battle screen for the client's battle
        actions.put("battle-screen", args -> {
            client.method_1507(new BattleGUI());
            System.out.println("screen: " + client.field_1755.getClass().getSimpleName());
        });
        // button down|up: the left mouse button pressed or let go through the X server (held across frames)
        actions.put("button", args -> {
            int mask = InputEvent.getMaskForButton(1);
            if (robot == null) {
                robot = new Robot();
            }
            int before = client.events;
            if (args[0].equals("down")) {
                robot.mousePress(mask);
            } else {
                robot.mouseRelease(mask);
            }
            robot.waitForIdle();
            long deadline = System.currentTimeMillis() + 2000;
            while (client.events == before && System.currentTimeMillis() < deadline) {
                org.lwjgl.glfw.GLFW.glfwPollEvents();
                Thread.sleep(2);
            }
        });
        // animation battling|idle TICKS: a Pokémon entity's model clock after TICKS ticks, in or out of the battle
        actions.put("animation", args -> {
            PokemonEntity entity = new PokemonEntity("pokemon", UUID.randomUUID());
            if (args[0].equals("battling")) {
                entity.setBattleId(CobblemonClient.INSTANCE.getBattle() != null ? CobblemonClient.INSTANCE.getBattle().getBattleId() : UUID.randomUUID());
            }
            PosableState state = new PosableState(entity);
            for (int i = 0; i < Integer.parseInt(args[1]); i++) {
                state.tick();
            }
            System.out.println("animation seconds (" + args[0] + "): " + state.getAnimationSeconds());
        });
    }
}
