/*
 * Shows player statistics in a menu that the server fills and the client reads: deaths, play time
 * in ticks and whole in-game days, carried in six container data slots. On the server,
 * refreshStats runs at construction and again before each broadcastChanges, so the slots follow
 * the live stats. On the client the player is not a ServerPlayer, so the slots keep the synced
 * values and the getters rebuild the numbers from them.
 */
package talvevio.attributecore.menu;

import talvevio.attributecore.init.ModMenus;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;

public class AttributeMenu extends AbstractContainerMenu {
    private static final int DATA_SIZE = 6;
    private final ContainerData data;
    private final Player player;

    public AttributeMenu(int containerId, Inventory playerInventory) {
        this(containerId, playerInventory, new SimpleContainerData(DATA_SIZE));
    }

    public AttributeMenu(int containerId, Inventory playerInventory, ContainerData data) {
        super(ModMenus.ATTRIBUTE_MENU.get(), containerId);
        this.data = data;
        this.player = playerInventory.player;

        addDataSlots(this.data);
        refreshStats();
    }

    private void refreshStats() {
        if (!(this.player instanceof ServerPlayer serverPlayer)) {
            return;
        }

        // Negative stat reads are clamped to zero before they are packed.
        int deaths = Math.max(0, serverPlayer.getStats().getValue(Stats.CUSTOM.get(Stats.DEATHS)));
        long playTime = Math.max(0L, serverPlayer.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)));
        // A day is 24000 ticks of day time, so a day time of 50000 gives 2.
        long worldDays = serverPlayer.serverLevel().getDayTime() / 24000L;

        this.data.set(0, deaths);
        // Data slots reach the client as 16-bit shorts, so each long is sent as its low and high
        // 16 bits, up to 32 bits in all. The getters below put the halves back together.
        this.data.set(1, (int) (playTime & 0xFFFFL));
        // For example, 100000 ticks splits into a low half of 34464 and a high half of 1;
        // getPlayTimeTicks then returns 34464 | (1 << 16) = 100000.
        this.data.set(2, (int) ((playTime >>> 16) & 0xFFFFL));
        this.data.set(3, (int) (worldDays & 0xFFFFL));
        this.data.set(4, (int) ((worldDays >>> 16) & 0xFFFFL));
        this.data.set(5, 0);
    }

    @Override
    public void broadcastChanges() {
        // Refreshing first means the values just read are the ones super compares and sends this
        // tick.
        refreshStats();
        super.broadcastChanges();
    }

    public int getDeaths() {
        return Math.max(0, this.data.get(0));
    }

    public long getPlayTimeTicks() {
        long low = this.data.get(1) & 0xFFFFL;
        long high = this.data.get(2) & 0xFFFFL;
        return Math.max(0L, low | (high << 16));
    }

    public long getWorldDays() {
        long low = this.data.get(3) & 0xFFFFL;
        long high = this.data.get(4) & 0xFFFFL;
        return low | (high << 16);
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // No slots are added in this menu, so there is nothing to move.
        return ItemStack.EMPTY;
    }
}
