/*
 * Defines a ranged attribute that carries its own rule for how modifiers combine. It maps that
 * rule onto the matching vanilla modifier operation and computes a final value from a base and a
 * modifier amount.
 */
package talvevio.attributecore.api;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;

public class TypedAttribute extends RangedAttribute {
   private final TypedAttribute.OperationType operationType;

   public TypedAttribute(String descriptionId, double defaultValue, double minValue, double maxValue, TypedAttribute.OperationType operationType) {
      super(descriptionId, defaultValue, minValue, maxValue);
      this.operationType = operationType;
      // Marks the attribute for syncing so clients receive its value.
      this.setSyncable(true);
   }

   public TypedAttribute.OperationType getOperationType() {
      return this.operationType;
   }

   public AttributeModifier.Operation getDefaultOperation() {
      return this.operationType.getModifierOperation();
   }

   /**
    * For example, with base 10 and modifier 0.5, ADDITION gives 10.5 and MULTIPLY_BASE gives 10 ×
    * 1.5 = 15. The switch covers both constants, so adding a constant needs a new case here.
    */
   public double calculateFinalValue(double baseValue, double modifierValue) {
      return switch (this.operationType) {
         case ADDITION -> baseValue + modifierValue;
         case MULTIPLY_BASE -> baseValue * (1.0 + modifierValue);
      };
   }

   public double toStoredValue(double inputValue) {
      return inputValue;
   }

   public double toDisplayValue(double storedValue) {
      return storedValue;
   }

   public static enum OperationType {
      ADDITION(AttributeModifier.Operation.ADD_VALUE),
      MULTIPLY_BASE(AttributeModifier.Operation.ADD_MULTIPLIED_BASE);

      private final AttributeModifier.Operation modifierOperation;

      private OperationType(AttributeModifier.Operation operation) {
         this.modifierOperation = operation;
      }

      public AttributeModifier.Operation getModifierOperation() {
         return this.modifierOperation;
      }
   }
}
