/*
 * At the start of each minecart tick, this mixin passes true or false to method_5803 to match the
 * mod's mute setting, but only while a player rides.
 */
package com.brirovik.mixin;

import com.brirovik.BrirovikMod;

import net.minecraft.class_1657;
import net.minecraft.class_1688;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 矿车静音 Mixin
 * 实现矿车静音功能
 */
@Mixin(class_1688.class)
public class MinecartSoundMixin {

    /**
     * 检查里面是否坐着玩家
     * @param minecart 矿车实体
     * @return 是否有玩家乘客
     */
    private boolean hasPlayerPassenger(class_1688 minecart) {
        // An empty passenger list short-circuits before method_31483 is called.
        return !minecart.method_5685().isEmpty() &&
               minecart.method_31483() instanceof class_1657;
    }

    /**
     * 在更新逻辑中检查并应用矿车静音
     */
    @Inject(method = "tick", at = @At("HEAD"))
    private void checkMuteStatus(CallbackInfo ci) {
        // The cast through Object lets this mixin class refer to the cart it is applied into.
        class_1688 minecart = (class_1688) (Object) this;
        // With no player aboard, neither branch runs, so the last value given to method_5803
        // stays.
        if (hasPlayerPassenger(minecart) && BrirovikMod.getConfig().isMinecartMuted()) {
            // 应用静音效果 - 不播放轨道音效
            minecart.method_5803(true);
        } else if (hasPlayerPassenger(minecart) && !BrirovikMod.getConfig().isMinecartMuted()) {
            // 关闭静音
            minecart.method_5803(false);
        }
    }
}
