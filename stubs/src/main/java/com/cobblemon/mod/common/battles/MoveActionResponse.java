// Stand-in for Cobblemon's MoveActionResponse: a move, its target (a Showdown position, or none) and the gimmick used.
package com.cobblemon.mod.common.battles;

public class MoveActionResponse extends ShowdownActionResponse {
    private final String moveName;
    private final String targetPnx;
    private final String gimmickID;

    public MoveActionResponse(String moveName, String targetPnx, String gimmickID) {
        this.moveName = moveName;
        this.targetPnx = targetPnx;
        this.gimmickID = gimmickID;
    }

    @Override
    public String toShowdownString() {
        return "move " + moveName + " " + (targetPnx == null ? "-" : targetPnx) + (gimmickID == null ? "" : " " + gimmickID);
    }
}
