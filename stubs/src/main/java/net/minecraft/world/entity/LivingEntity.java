// Stand-in for Minecraft 1.21.1: a living entity: attributes, health, damage, healing, effects and item use, posting NeoForge's events.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingEquipmentChangeEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingHealEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private boolean dead;
    private ItemStack mainHandItem = ItemStack.EMPTY;
    private ItemStack offhandItem = ItemStack.EMPTY;
    private ItemStack useItem = ItemStack.EMPTY;
    private int useItemRemaining;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = getMaxHealth();
    }

    public static AttributeSupplier.Builder createLivingAttributes() {
        return AttributeSupplier.builder()
                .add(Attributes.MAX_HEALTH)
                .add(Attributes.KNOCKBACK_RESISTANCE)
                .add(Attributes.MOVEMENT_SPEED)
                .add(Attributes.ARMOR)
                .add(NeoForgeMod.SWIM_SPEED);
    }

    public AttributeMap getAttributes() {
        return attributes;
    }

    /** Null when this entity does not have the attribute. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.getInstance(attribute);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() {
        return (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !isDeadOrDying();
    }

    public void heal(float amount) {
        LivingHealEvent event = NeoForge.EVENT_BUS.post(new LivingHealEvent(this, amount));
        if (!event.isCanceled() && event.getAmount() > 0.0F && health > 0.0F) {
            setHealth(health + event.getAmount());
        }
    }

    /**
     * NeoForge's damage path: LivingIncomingDamageEvent (cancelling ends the hit), a shield block
     * for a blocking entity hit by an entity, then LivingDamageEvent.Pre, health, and Post.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level().isClientSide() || isDeadOrDying()) {
            return false;
        }
        DamageContainer container = new DamageContainer(source, amount);
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, container)).isCanceled()) {
            return false;
        }
        if (container.getNewDamage() > 0.0F && isBlocking() && source.getDirectEntity() != null) {
            if (!NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, container)).isCanceled()) {
                return false;
            }
        }
        if (source.getEntity() instanceof Player player) {
            lastHurtByPlayer = player;
        }
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, container));
        // The damage comes off health unchanged, with no armor, enchantment or absorption
        // reduction and no invulnerability time, unlike Minecraft's hurt.
        setHealth(health - container.getNewDamage());
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, container));
        if (isDeadOrDying()) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) {
            return;
        }
        dead = true;
        int reward = getExperienceReward();
        if (lastHurtByPlayer != null && reward > 0 && level() instanceof ServerLevel serverLevel) {
            LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, reward));
            if (!event.isCanceled() && event.getDroppedExperience() > 0) {
                // The whole reward goes into one orb here, whereas Minecraft splits it into
                // several orbs with ExperienceOrb.award.
                serverLevel.addFreshEntity(new ExperienceOrb(serverLevel, getX(), getY(), getZ(), event.getDroppedExperience()));
            }
        }
    }

    protected int getExperienceReward() {
        return 0;
    }

    /** NeoForge posts MobEffectEvent.Added before the effect is stored, so a listener can change it. */
    public boolean addEffect(MobEffectInstance effect) {
        // No MobEffectEvent.Applicable is posted and nothing can refuse the effect, unlike
        // Minecraft, where canBeAffected can turn it away.
        MobEffectInstance old = activeEffects.get(effect.getEffect().value());
        NeoForge.EVENT_BUS.post(new MobEffectEvent.Added(this, effect));
        if (old == null) {
            activeEffects.put(effect.getEffect().value(), effect);
            return true;
        }
        return old.update(effect);
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return activeEffects.containsKey(effect.value());
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return activeEffects.get(effect.value());
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : offhandItem;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public ItemStack getOffhandItem() {
        return offhandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandItem = stack;
        } else {
            offhandItem = stack;
        }
        if (!level().isClientSide()) {
            // This is posted on every call, even when the same stack is set again. Minecraft posts
            // LivingEquipmentChangeEvent from its tick, and only for slots whose item changed.
            NeoForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
        }
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) {
            return;
        }
        LivingEntityUseItemEvent.Start event =
                NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack, stack.getUseDuration(this)));
        if (!event.isCanceled()) {
            useItem = stack;
            useItemRemaining = event.getDuration();
        }
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public boolean isUsingItem() {
        return !useItem.isEmpty();
    }

    public int getUseItemRemainingTicks() {
        return useItemRemaining;
    }

    public boolean isBlocking() {
        return isUsingItem() && useItem.getUseAnimation() == UseAnim.BLOCK;
    }

    @Override
    public void tick() {
        super.tick();
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            if (!effect.tick()) {
                // Run-out effects are dropped without the MobEffectEvent.Expired that NeoForge
                // posts in Minecraft.
                activeEffects.remove(effect.getEffect().value());
            }
        }
        if (isUsingItem()) {
            LivingEntityUseItemEvent.Tick event =
                    NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Tick(this, useItem, useItemRemaining));
            useItemRemaining = event.isCanceled() ? -1 : event.getDuration();
            // A drawn weapon stays in use until released; anything else is finished when its time runs out.
            if (--useItemRemaining <= 0 && !(useItem.getItem() instanceof ProjectileWeaponItem)) {
                // Ending use here posts no LivingEntityUseItemEvent.Finish and runs none of the
                // item's finishing effects, unlike Minecraft's completeUsingItem.
                stopUsingItem();
            }
        }
    }
}
