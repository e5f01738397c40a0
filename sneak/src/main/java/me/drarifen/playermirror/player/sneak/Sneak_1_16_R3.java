/*
 * The 1.16 R3 variant that maps the sneaking flag to CROUCHING or STANDING and applies it by
 * invoking setPose on the NPC's underlying server entity via ReflectionHandler.
 */
package me.drarifen.playermirror.player.sneak;

import net.citizensnpcs.api.npc.NPC;
import net.minecraft.server.v1_16_R3.Entity;
import net.minecraft.server.v1_16_R3.EntityPose;

import org.bukkit.craftbukkit.v1_16_R3.entity.CraftEntity;

public class Sneak_1_16_R3 implements Sneak {

    @Override
    public void sneakNPC(NPC npc, boolean isSneaking) {
        EntityPose pose;

        if (isSneaking) {
            pose = EntityPose.CROUCHING;
        } else {
            pose = EntityPose.STANDING;
        }

        // Catching Throwable keeps a failed lookup, cast or invoke from reaching the caller; the
        // stack trace is printed and the pose is left unchanged.
        try {
            ReflectionHandler.getMethodHandle(Entity.class, "setPose", EntityPose.class).invoke(((CraftEntity) npc.getEntity()).getHandle(), pose);
        } catch (Throwable e){
            e.printStackTrace();
        }
    }
}
