// Stand-in for Minecraft 1.21.1: a menu with data slots; changed values are sent to the client on broadcastChanges.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu with data slots only: broadcastChanges sends changed ints, but unlike the game there are
 * no item slots or carried stack to sync.
 */
public abstract class AbstractContainerMenu {
    private final MenuType<?> menuType;
    public final int containerId;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        return menuType;
    }

    protected void addDataSlots(ContainerData data) {
        for (int i = 0; i < data.getCount(); i++) {
            dataSlots.add(new DataSlot(data, i));
        }
    }

    public void setData(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
    }

    public void broadcastChanges() {
        for (int id = 0; id < dataSlots.size(); id++) {
            DataSlot slot = dataSlots.get(id);
            int value = slot.get();
            if (slot.lastSent == null || slot.lastSent != value) {
                slot.lastSent = value;
                if (synchronizer != null) {
                    synchronizer.sendDataChange(this, id, value);
                }
            }
        }
    }

    public abstract boolean stillValid(Player player);

    public abstract ItemStack quickMoveStack(Player player, int index);

    private static final class DataSlot {
        private final ContainerData data;
        private final int index;
        private Integer lastSent;

        private DataSlot(ContainerData data, int index) {
            this.data = data;
            this.index = index;
        }

        private int get() {
            return data.get(index);
        }

        private void set(int value) {
            data.set(index, value);
        }
    }
}
