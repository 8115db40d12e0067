// Stand-in for Minecraft's MutableComponent (class_5250): a component whose style and siblings can be changed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    private final class_7417 contents;
    private final List<class_2561> siblings = new ArrayList<>();
    private class_2583 style = class_2583.field_24360;

    public class_5250(class_7417 contents) {
        this.contents = contents;
    }

    @Override
    public class_7417 method_10851() {
        return contents;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> change) {
        return method_10862(change.apply(style));
    }

    public class_5250 method_27696(class_2583 applied) {
        return method_10862(applied.method_27702(style));
    }

    public class_5250 method_27692(class_124 format) {
        return method_10862(style.method_27706(format));
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 format : formats) {
            method_27692(format);
        }
        return this;
    }

    /**
     * This gives the plain text, unlike Minecraft, whose toString shows the contents, style and
     * siblings in a debug form.
     */
    @Override
    public String toString() {
        return getString();
    }
}
