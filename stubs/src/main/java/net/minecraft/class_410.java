// Stand-in for Minecraft's ConfirmScreen (class_410): a title, a message and Yes / No buttons; the answer (Escape is
// No) goes to the callback.
package net.minecraft;

import java.util.function.Consumer;

import org.lwjgl.glfw.GLFW;

public class class_410 extends class_437 {
    public static final int BUTTON_WIDTH = 150;
    public static final int BUTTON_HEIGHT = 20;

    private final Consumer<Boolean> callback;
    private final class_2561 message;

    public class_410(Consumer<Boolean> callback, class_2561 title, class_2561 message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    private int buttonX(boolean yes) {
        return field_22789 / 2 - 155 + (yes ? 0 : 160);
    }

    private int buttonY() {
        return field_22790 / 6 + 96;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        graphics.method_27535(field_22793, field_22785, field_22789 / 2 - field_22793.method_27525(field_22785) / 2, 70, 0xFFFFFFFF);
        // The message is drawn as one unwrapped line, unlike Minecraft, which wraps it over
        // several lines.
        graphics.method_27535(field_22793, message, field_22789 / 2 - field_22793.method_27525(message) / 2, 90, 0xFFFFFFFF);
        for (boolean yes : new boolean[] {true, false}) {
            graphics.method_25294(buttonX(yes), buttonY(), buttonX(yes) + BUTTON_WIDTH, buttonY() + BUTTON_HEIGHT, 0xFF6F6F6F);
            // The labels are fixed English text, where Minecraft translates them.
            String label = yes ? "Yes" : "No";
            graphics.method_51433(field_22793, label, buttonX(yes) + BUTTON_WIDTH / 2 - field_22793.method_1727(label) / 2, buttonY() + 6, 0xFFFFFFFF, true);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Any mouse button answers, where Minecraft's buttons react only to the left one.
        for (boolean yes : new boolean[] {true, false}) {
            if (mouseX >= buttonX(yes) && mouseX < buttonX(yes) + BUTTON_WIDTH && mouseY >= buttonY() && mouseY < buttonY() + BUTTON_HEIGHT) {
                callback.accept(yes);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean method_25404(int key, int scancode, int modifiers) {
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            callback.accept(false);
            return true;
        }
        return super.method_25404(key, scancode, modifiers);
    }
}
