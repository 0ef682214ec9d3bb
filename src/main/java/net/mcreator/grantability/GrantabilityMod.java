/*
 * Declares the mod with id grantability; the class body is empty, so constructing it does nothing
 * more.
 */
package net.mcreator.grantability;

import net.minecraftforge.fml.common.Mod;

@Mod("grantability")
public class GrantabilityMod {
}
