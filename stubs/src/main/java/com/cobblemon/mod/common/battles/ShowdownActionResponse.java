// Stand-in for Cobblemon's ShowdownActionResponse: an answer to a battle request, as the line Showdown is sent.
package com.cobblemon.mod.common.battles;

public abstract class ShowdownActionResponse {
    public abstract String toShowdownString();

    /** The answer a Showdown line stands for (as the server reads it from the packet). */
    public static ShowdownActionResponse parse(String line) {
        String[] words = line.split(" ");
        return switch (words[0]) {
            case "forfeit" -> new ForfeitActionResponse();
            case "switch" -> new SwitchActionResponse(java.util.UUID.fromString(words[1]));
            default -> new MoveActionResponse(words[1], words.length > 2 && !words[2].equals("-") ? words[2] : null, words.length > 3 ? words[3] : null);
        };
    }

    @Override
    public String toString() {
        return toShowdownString();
    }
}
