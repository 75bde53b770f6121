// Stand-in for Minecraft 1.21.1: a player: profile, abilities, game mode, experience, melee attack and shield.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;

/**
 * Its melee attack skips the game's attack cooldown, enchantment bonus, knockback and sweep, and
 * its critical check omits the game's strength, water, climbing and blindness conditions.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private GameType gameMode = GameType.SURVIVAL;
    public AbstractContainerMenu containerMenu;
    public int totalExperience;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.uuid = gameProfile.getId();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return LivingEntity.createLivingAttributes()
                .add(Attributes.ATTACK_DAMAGE, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.1D);
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    @Override
    public Component getName() {
        return Component.literal(gameProfile.getName());
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public GameType getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameType gameMode) {
        this.gameMode = gameMode;
        // Flying is never touched here, whereas the game turns it on for spectator and off for
        // survival and adventure.
        abilities.mayfly = gameMode == GameType.CREATIVE || gameMode == GameType.SPECTATOR;
        abilities.instabuild = gameMode == GameType.CREATIVE;
        abilities.invulnerable = abilities.mayfly;
    }

    public boolean isCreative() {
        return gameMode == GameType.CREATIVE;
    }

    public boolean isSpectator() {
        return gameMode == GameType.SPECTATOR;
    }

    public void giveExperiencePoints(int amount) {
        // Only adds to the total, while the game also advances the experience level and progress.
        totalExperience += amount;
    }

    /**
     * A melee hit for the attack damage attribute. A falling, airborne, non-sprinting hit is a
     * vanilla critical; CriticalHitEvent decides, and a critical hit is multiplied by its multiplier.
     */
    public void attack(Entity target) {
        float damage = (float) getAttribute(Attributes.ATTACK_DAMAGE).getValue();
        boolean vanillaCritical = fallDistance > 0.0F && !onGround() && !isSprinting() && target instanceof LivingEntity;
        CriticalHitEvent event = NeoForge.EVENT_BUS.post(new CriticalHitEvent(this, target, 1.5F, vanillaCritical));
        if (event.isCriticalHit()) {
            damage *= event.getDamageMultiplier();
        }
        target.hurt(damageSources().playerAttack(this), damage);
    }

    /** An axe blow or a parry: the raised shield is lowered. */
    public void disableShield() {
        // The game also puts the shield on cooldown, which this stub skips.
        stopUsingItem();
    }
}
