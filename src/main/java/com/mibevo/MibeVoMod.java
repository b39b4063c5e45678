/*
 * Finds item stacks whose count field_77994_a exceeds the limit from func_77976_d() and breaks the
 * excess into one-item copies, both on each player tick and when a player picks up an item entity.
 * Both handlers follow the same pattern: each one-item copy is offered to func_70441_a, and is
 * passed to func_71019_a when that returns false.
 */
package com.mibevo;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.TickEvent;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;

@Mod(modid = "mibevo", name = "MibeVo Fix", version = "1.3")
public class MibeVoMod {

    /**
     * Registers this instance on both buses, since the tick event and the pickup event are posted
     * on different ones.
     */
    public MibeVoMod() {
        MinecraftForge.EVENT_BUS.register(this);
        FMLCommonHandler.instance().bus().register(this);
    }

    @SubscribeEvent
    public void onInventoryUpdate(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both START and END phases, so this return makes the scan run
        // once per tick.
        if (event.phase != TickEvent.Phase.START) return;

        EntityPlayer player = event.player;
        // Check all items in inventory
        for (int i = 0; i < player.field_71071_by.func_70302_i_(); i++) {
            ItemStack stack = player.field_71071_by.func_70301_a(i);
            if (stack != null && stack.field_77994_a > stack.func_77976_d()) {
                // Split stack
                int maxSize = stack.func_77976_d();
                // Example: a count of 70 with a limit of 64 keeps 64 here and produces 6 one-item
                // copies.
                int overflow = stack.field_77994_a - maxSize;
                stack.field_77994_a = maxSize;

                // Create overflow stacks
                for (int j = 0; j < overflow; j++) {
                    // The copy is taken after the trim and then set to 1, so each copy carries the
                    // same item data as the original stack.
                    ItemStack newStack = stack.func_77946_l();
                    newStack.field_77994_a = 1;
                    if (!player.field_71071_by.func_70441_a(newStack)) {
                        // The copy goes to func_71019_a only where field_72995_K is false.
                        if (!player.field_70170_p.field_72995_K) {
                            player.func_71019_a(newStack, false);
                        }
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public void onPickup(EntityItemPickupEvent event) {
        ItemStack stack = event.item.func_92059_d();
        if (stack != null && stack.field_77994_a > stack.func_77976_d()) {
            // Cancel pickup
            event.setCanceled(true);

            if (!event.entityPlayer.field_70170_p.field_72995_K) {
                int amount = stack.field_77994_a;
                // The amount is read before func_70106_y, so the whole original count is handed
                // out one at a time; a count of 100 becomes 100 single-item copies.
                event.item.func_70106_y();

                // Give as separate items
                for (int i = 0; i < amount; i++) {
                    ItemStack newStack = stack.func_77946_l();
                    newStack.field_77994_a = 1;
                    if (!event.entityPlayer.field_71071_by.func_70441_a(newStack)) {
                        event.entityPlayer.func_71019_a(newStack, false);
                    }
                }
            }
        }
    }
}
