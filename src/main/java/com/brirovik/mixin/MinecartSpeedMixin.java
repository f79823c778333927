package com.brirovik.mixin;

import com.brirovik.BrirovikMod;

import net.minecraft.class_1657;
import net.minecraft.class_1688;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 矿车速度 Mixin
 * 实现矿车速度调整功能
 */
@Mixin(class_1688.class)
public class MinecartSpeedMixin {

    // The multiplier that the cart's velocity already carries.
    private double appliedMultiplier = 1.0;

    /**
     * 检查是否有玩家坐在矿车内
     * @param minecart 矿车实体
     * @return 是否有玩家乘客
     */
    private boolean hasPlayerPassenger(class_1688 minecart) {
        // The list check runs first. instanceof is false for null, so a null result also counts as
        // no player.
        return !minecart.method_5685().isEmpty() &&
               minecart.method_31483() instanceof class_1657;
    }

    /**
     * 调整矿车的最大速度
     * 在速度计算完成后再调整速度
     */
    @Inject(method = "getMaxSpeed",
            at = @At("RETURN"),
            cancellable = true)
    private void modifyMaxSpeed(CallbackInfoReturnable<Double> cir) {
        // The mixin is merged into the target class, so this is the cart at runtime. The Object
        // cast gets past the compile-time type check.
        class_1688 minecart = (class_1688) (Object) this;
        if (hasPlayerPassenger(minecart)) {
            // This runs at RETURN, so it scales whatever the method computed: a return of 0.4 with
            // multiplier 2.5 becomes 1.0.
            double originalSpeed = cir.getReturnValue();
            double multiplier = BrirovikMod.getConfig().getMinecartSpeedMultiplier();
            cir.setReturnValue(originalSpeed * multiplier);
        }
    }

    /**
     * 在轨道移动后应用速度倍率
     */
    @Inject(method = "moveOnRail", at = @At("TAIL"))
    private void applySpeedMultiplierAfterRailMove(CallbackInfo ci) {
        class_1688 minecart = (class_1688) (Object) this;
        if (hasPlayerPassenger(minecart)) {
            // The velocity carries over between ticks, so it is scaled only by the change of
            // multiplier since the last rail move; the whole multiplier each tick would compound.
            double multiplier = BrirovikMod.getConfig().getMinecartSpeedMultiplier();
            // 在轨道移动后再应用速度乘数
            minecart.method_18799(minecart.method_18798().method_1021(multiplier / appliedMultiplier));
            appliedMultiplier = multiplier;
        }
    }

    /**
     * 增强玩家输入对矿车速度的影响
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void enhancePlayerInput(CallbackInfo ci) {
        class_1688 minecart = (class_1688) (Object) this;
        if (hasPlayerPassenger(minecart)) {
            double multiplier = BrirovikMod.getConfig().getMinecartSpeedMultiplier();

            // 获取玩家实体
            class_1657 player = (class_1657) minecart.method_31483();

            // 如果玩家在移动，增强速度
            if (player != null && isPlayerPressingMovementKey(player)) {
                // 根据玩家朝向计算移动方向
                float yaw = player.method_36454();
                // 增大玩家输入对速度的影响
                double speedBoost = 0.01 * multiplier; // 根据倍率调整加速效果

                // This adds speedBoost along the direction of the rider's input, turned by the yaw.
                // With multiplier 2.0 the boost is 0.02, and yaw 0 with forward gives +0.02 on Z
                // and 0 on X; backward gives -0.02 on Z.
                double sin = Math.sin(Math.toRadians(yaw));
                double cos = Math.cos(Math.toRadians(yaw));
                double motionX = minecart.method_18798().field_1352 + (player.field_6212 * cos - player.field_6250 * sin) * speedBoost;
                double motionZ = minecart.method_18798().field_1350 + (player.field_6250 * cos + player.field_6212 * sin) * speedBoost;

                // The vertical component is passed through unchanged.
                minecart.method_18800(motionX, minecart.method_18798().field_1351, motionZ);
            }
        }
    }

    /**
     * 在tick结束时限制速度
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void limitSpeedInTick(CallbackInfo ci) {
        class_1688 minecart = (class_1688) (Object) this;
        if (hasPlayerPassenger(minecart)) {
            double multiplier = BrirovikMod.getConfig().getMinecartSpeedMultiplier();

            // 获取当前速度
            double currentHorizontalSpeed = Math.sqrt(
                minecart.method_18798().field_1352 * minecart.method_18798().field_1352 +
                minecart.method_18798().field_1350 * minecart.method_18798().field_1350);

            // 计算最大允许速度
            double baseMaxSpeed = 0.4; // 原版基础最大速度
            // This is the horizontal cap; for example, multiplier 2.0 gives 0.8.
            double modifiedMaxSpeed = baseMaxSpeed * multiplier; // 根据倍率调整最大速度

            // 如果当前速度超过最大速度，则限制速度
            if (currentHorizontalSpeed > modifiedMaxSpeed) {
                // X and Z are rescaled together, so direction is kept; speed 1.0 against a cap of
                // 0.8 gives a factor of 0.8. Y is left alone. This runs at TAIL, so it bounds the
                // boosts applied earlier in the tick.
                double scaleFactor = modifiedMaxSpeed / currentHorizontalSpeed;
                minecart.method_18800(
                    minecart.method_18798().field_1352 * scaleFactor,
                    minecart.method_18798().field_1351,
                    minecart.method_18798().field_1350 * scaleFactor
                );
            }
        }
    }

    /**
     * 检查玩家是否正在按移动键
     * @param player 玩家实体
     * @return 是否在移动
     */
    private boolean isPlayerPressingMovementKey(class_1657 player) {
        // Either field being nonzero counts as movement, whatever its sign.
        return player.field_6250 != 0.0F || player.field_6212 != 0.0F;
    }
}
