// Stand-in for Cobblemon's battle screen (BattleGUI): the message pane and the current action selection (the main
// menu, moves, switch or targets) for the client player's actor; answers go to the server as one packet per turn.
package com.cobblemon.mod.common.client.gui.battle;

import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.client.battle.ClientBattle;
import com.cobblemon.mod.common.client.battle.ClientBattleActor;
import com.cobblemon.mod.common.client.battle.SingleActionRequest;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleGeneralActionSelection;
import com.cobblemon.mod.common.client.gui.battle.subscreen.BattleSwitchPokemonSelection;
import com.cobblemon.mod.common.client.gui.battle.widgets.BattleMessagePane;
import com.cobblemon.mod.common.net.messages.server.battle.BattleSelectActionsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

public class BattleGUI extends net.minecraft.class_437 {
    public static final int OPTION_VERTICAL_SPACING = 3;
    public static final int OPTION_HORIZONTAL_SPACING = 3;
    public static final int OPTION_ROOT_X = 12;
    public static final int OPTION_VERTICAL_OFFSET = 85;

    private final ClientBattleActor actor;
    private BattleMessagePane messagePane;
    private BattleActionSelection currentActionSelection;
    private float opacity = 0F;

    public BattleGUI() {
        super(class_2561.method_43471("cobblemon.ui.battle.title"));
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        ClientBattleActor own = null;
        for (ClientBattleActor candidate : battle.getSide1().getActors()) {
            if (class_310.method_1551().field_1724 != null && candidate.getUuid().equals(class_310.method_1551().field_1724.method_5667())) {
                own = candidate;
            }
        }
        this.actor = own;
    }

    @Override
    protected void method_25426() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        messagePane = new BattleMessagePane(battle.getMessages());
        SingleActionRequest request = battle.getFirstUnansweredRequest();
        if (request != null && currentActionSelection == null) {
            changeActionSelection(deriveRootActionSelection(actor, request));
        }
    }

    public ClientBattleActor getActor() {
        return actor;
    }

    public BattleActionSelection getCurrentActionSelection() {
        return currentActionSelection;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void changeActionSelection(BattleActionSelection newSelection) {
        currentActionSelection = newSelection;
    }

    public BattleActionSelection deriveRootActionSelection(ClientBattleActor actor, SingleActionRequest request) {
        return request.getForceSwitch() ? new BattleSwitchPokemonSelection(this, request) : new BattleGeneralActionSelection(this, request);
    }

    /** Answers one request; when none is left unanswered, the turn's answers go to the server. */
    public void selectAction(SingleActionRequest request, Object response) {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        request.setResponse(response);
        SingleActionRequest next = battle.getFirstUnansweredRequest();
        if (next != null) {
            changeActionSelection(deriveRootActionSelection(actor, next));
            return;
        }
        List<Object> responses = new ArrayList<>();
        for (SingleActionRequest answered : battle.getPendingActionRequests()) {
            responses.add(answered.getResponse());
        }
        battle.getPendingActionRequests().clear();
        changeActionSelection(null);
        new BattleSelectActionsPacket(battle.getBattleId(), responses).sendToServer();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (CobblemonClient.INSTANCE.getBattle() == null) {
            method_25419();
            return;
        }
        setOpacity(Math.min(1F, opacity + 0.25F));
        messagePane.render(graphics, mouseX, mouseY, delta);
        if (currentActionSelection != null) {
            currentActionSelection.render(graphics, mouseX, mouseY, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        return button == 0 && currentActionSelection != null && currentActionSelection.mousePrimaryClicked(mouseX, mouseY);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return super.method_25401(mouseX, mouseY, scrollX, scrollY) || messagePane.mouseScrolled(mouseX, mouseY, scrollY);
    }

    /** Closing the screen (Escape) leaves the battle running, minimised. */
    @Override
    public void method_25419() {
        ClientBattle battle = CobblemonClient.INSTANCE.getBattle();
        if (battle != null) {
            battle.setMinimised(true);
        }
        super.method_25419();
    }
}
