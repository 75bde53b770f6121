/*
 * Adds bonus experience when a player picks up an orb, scaled by the player's experience bonus
 * attribute. The boosted total comes from AttributeCoreXpUtils.applyPlayerXpGain, and only the
 * amount above the orb's own value is granted directly to the player.
 */
package talvevio.attributecore.attributes.utility;

import talvevio.attributecore.init.AttributeInit;
import talvevio.attributecore.util.AttributeCoreXpUtils;

import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

@EventBusSubscriber(modid = "attributecore")
public final class ExperienceBonusHandler {

    private ExperienceBonusHandler() {
    }

    @SubscribeEvent
    public static void onXpPickup(PlayerXpEvent.PickupXp event) {
        Player player = event.getEntity();
        ExperienceOrb orb = event.getOrb();

        if (player == null || orb == null) {
            return;
        }

        AttributeInstance experienceBonusAttribute = player.getAttribute(AttributeInit.EXPERIENCE_BONUS);
        if (experienceBonusAttribute == null) {
            return;
        }

        // Negative attribute values count as zero, so this handler can add experience but never
        // take it away.
        double bonus = Math.max(0.0D, experienceBonusAttribute.getValue());
        if (bonus <= 0.0D) {
            return;
        }

        int originalExperience = orb.getValue();
        if (originalExperience <= 0) {
            return;
        }

        int finalExperience = AttributeCoreXpUtils.applyPlayerXpGain(originalExperience, bonus);
        int extraExperience = finalExperience - originalExperience;

        // An extra of zero or less grants nothing, so the pickup is never reduced below the orb's
        // value.
        if (extraExperience <= 0) {
            return;
        }

        // The orb itself still grants its original value; only the difference is added here.
        player.giveExperiencePoints(extraExperience);
    }
}
