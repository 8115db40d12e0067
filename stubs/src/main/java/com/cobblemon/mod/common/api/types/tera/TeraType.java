// Stand-in for Cobblemon's TeraType: a tera type by its Showdown id ("fire", "stellar" ...).
package com.cobblemon.mod.common.api.types.tera;

public record TeraType(String showdownId) {
}
